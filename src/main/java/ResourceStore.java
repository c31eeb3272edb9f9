/*
 * Loads a resource folder's index when it is built, then reads entries as text and images by path
 * under that folder. Names keep the order of the list file, so indexOf and getEntry share
 * positions.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * A folder of the jar's resources: its file "list" names one entry a line, and each entry is the
 * text file of that name in the folder.
 */
public class ResourceStore
{
    String folder;
    Vector names;

    public ResourceStore(String s)
    {
        folder = s;
        names = new Vector();
        String s1 = readText("/list");
        int i = 0;
        // Only lines that end with '\n' are added, so a last line without one is skipped; trim
        // removes the '\r' of CRLF endings.
        for(int j = s1.indexOf('\n'); j >= 0; j = s1.indexOf('\n', i))
        {
            names.addElement(s1.substring(i, j).trim());
            i = j + 1;
        }
    }

    public int indexOf(String s)
    {
        return names.indexOf(s);
    }

    public String getEntry(int i)
    {
        return readText("/" + names.elementAt(i));
    }

    public Image getImage(String s)
    {
        try
        {
            return Image.createImage(folder + s);
        }
        catch(IOException e)
        {
            // A missing or unreadable image gives null instead of an exception.
            return null;
        }
    }

    private String readText(String s)
    {
        try
        {
            InputStream in = getClass().getResourceAsStream(folder + s);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for(int i = in.read(); i >= 0; i = in.read())
                out.write(i);
            in.close();
            // The bytes are decoded with the platform's default charset.
            return new String(out.toByteArray());
        }
        catch(IOException e)
        {
            return null;
        }
    }

}
