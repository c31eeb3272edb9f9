/**
 * Receives each cell chosen in the OptionList it is handed.
 */
public interface CellListener
{
    public void onSelect(OptionList list, int i, int j);
}
