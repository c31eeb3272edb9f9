/*
 * OptionList shows a framed grid menu of strings, drawing rows rows at a time starting at
 * scrollRow with cols cells per row. selected is a flat index, row*cols + column, and pageCount is
 * the number of item rows. handleKey moves the selection with wrap-around and reports the fire key
 * through the static listener. drawList draws the frame, title, shadowed items and a cursor, but
 * the cursor appears only on the list held in the static current. Both statics are shared by all
 * instances, so the most recently constructed list, or the one passed to makeCurrent, takes the
 * cursor, and setListener replaces the listener for every list.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OptionList
{
    public String items[];
    public String hints[];
    public int left;
    public int top;
    public int rows;
    public int cols;
    /**
     * Static, so one listener serves every OptionList.
     */
    public static CellListener listener;
    public int cellWidth;
    public int cellHeight;
    int selected;
    int scrollRow;
    int pageCount;
    public boolean active;
    public boolean showFrame;
    public boolean drawBorder;
    public boolean wrap;
    public boolean dirty;
    public String title;
    private int scrollOffset;
    public int textInset;
    static Image cursorIcon;
    public boolean focused;
    /**
     * Pixels the text has moved up within a row during tickScroll's smooth scrolling.
     */
    int pixelScroll;
    int scrollTick;
    public int count;
    int animTick;
    /**
     * The list that shows the selection cursor.
     */
    static OptionList current;
    public byte align;
    public static final byte ALIGN_CENTER = 1;
    public static final byte ALIGN_LEFT = 0;
    int anchor;
    public static Image arrowIcons[];

    /**
     * The i, j, k and l arguments are left, top, rows and cols. cellWidth is set after setLayout
     * because setLayout resets it to 35.
     */
    public OptionList(String s, String as[], int i, int j, int k, int l, 
            int i1)
    {
        selected = -1;
        active = true;
        showFrame = true;
        drawBorder = true;
        title = null;
        anchor = 0;
        title = s;
        items = as;
        setLayout(items != null ? items.length : 0, i, j, k, l);
        cellWidth = i1;
        reset();
        current = this;
    }

    private void setLayout(int i, int j, int k, int l, int i1)
    {
        left = j;
        top = k;
        rows = l;
        cols = i1;
        cellWidth = 35;
        cellHeight = 17;
        wrap = true;
        if(arrowIcons == null)
        {
            // The arrow icons are loaded once and shared by all lists.
            arrowIcons = GameScreen.splitImage(GameScreen.defaultStore.getImage("/l.i"), 0, 5, 5);
        }
        count = i;
        // Item count rounded up to whole rows: 7 items in 3 columns give 3 rows.
        pageCount = count / cols;
        if(pageCount * cols < count)
            pageCount++;
    }

    public void reset()
    {
        scrollRow = 0;
        selected = 0;
    }

    protected final void forwardSelect(int i, int j)
    {
        if(listener != null)
            listener.onSelect(this, i, j);
    }

    public void setListener(CellListener celllistener)
    {
        listener = celllistener;
    }

    public void makeCurrent()
    {
        current = this;
    }

    public void drawList(Graphics g)
    {
        animTick += 70;
        if(animTick > 10000)
            animTick = 0;
        int i = 0;
        int j = 0;
        if(title == null)
            j = 0;
        else
            j = 15;
        // The frame grows by 8 px, or 6 px when the list has no rows, columns or items, plus 15 px
        // for a title.
        if(showFrame)
        {
            g.setColor(0xaa0000);
            i = 8;
            if(rows == 0 || cols == 0 || items == null)
                i = 6;
            g.fillRect(left, top - 1, cellWidth * cols + 8, cellHeight * rows + i + j);
            g.setColor(0);
            g.drawRect(left, top - 1, cellWidth * cols + 8, cellHeight * rows + i + j);
            g.setColor(0xffff00);
            g.drawRect(1 + left, top, cellWidth * cols + 6, cellHeight * rows + i + j - 2);
            g.setColor(0xde8d00);
            g.drawRect(2 + left, top + 1, cellWidth * cols + 4, cellHeight * rows + i + j - 4);
        }
        if(title != null)
        {
            g.setColor(GameScreen.textColor);
            GameScreen.drawText(g, title, left + 6, top + 3, 0, 0xffff00);
        }
        i = 8;
        int k = 0;
        int l = 0;
        for(int j1 = scrollRow; j1 < scrollRow + rows; j1++)
        {
            for(int k1 = 0; k1 < cols; k1++)
            {
                // k is always 0 here, so each cell sits at its grid position.
                int l1 = left + cellWidth * k1 + k;
                int l2 = (top + cellHeight * (j1 - scrollRow)) + k;
                if(items != null)
                {
                    // Each item is drawn twice: first in dark red one pixel right and down as a
                    // shadow, then in yellow on top.
                    l = 0;
                    g.setColor(0x790000);
                    // Centering uses the full list width, not the cell width, so it suits
                    // single-column lists.
                    if(align == ALIGN_CENTER && j1 * cols + k1 < items.length)
                        l = (cellWidth * cols - GameScreen.textWidth(items[j1 * cols + k1])) / 2 - 5;
                    if(j1 * cols + k1 < items.length)
                        g.drawString(items[j1 * cols + k1], l1 + k + textInset + 9 + l + 1, l2 + j - pixelScroll + 6, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffff00);
                    if(align == ALIGN_CENTER && j1 * cols + k1 < items.length)
                        l = (cellWidth * cols - GameScreen.textWidth(items[j1 * cols + k1])) / 2 - 5;
                    if(j1 * cols + k1 < items.length)
                        g.drawString(items[j1 * cols + k1], l1 + k + textInset + 9 + l, l2 + j - pixelScroll + 5, Graphics.TOP | Graphics.LEFT);
                }
                // The cursor rectangle is drawn in yellow, the colour still set from the item
                // text. The hint goes 16 px above the cell, so hints must have an entry for every
                // index that can be selected.
                if(this == current && selected == j1 * cols + k1 && active)
                {
                    g.drawRect(l1 + k + textInset + 6, l2 + j - pixelScroll + 4, cellWidth - 4, cellHeight - 2);
                    if(hints != null)
                        GameScreen.drawText(g, hints[j1 * cols + k1], l1 + scrollOffset + textInset, l2 + j - 16, 0, GameScreen.textColor);
                }
            }

        }

    }

    public int getSelected()
    {
        // Gives -1 for an empty list or when selected has passed the end after removals.
        if(count > 0 && selected < count)
            return selected;
        else
            return -1;
    }

    public void handleKey(int i)
    {
        if(!active)
            return;
        // The fire key reports (0, selected) to the listener, and the key is then still checked
        // against the movement keys below.
        if(GameScreen.isFireKey(i) && (getSelected() >= 0 && getSelected() < count))
            forwardSelect(0, getSelected());
        switch(i)
        {
        // Right: steps through cells in reading order and wraps from the last item to the first
        // with the view back at the top. Does nothing for single-column lists.
        case -4: 
        case Canvas.KEY_NUM6:
            if(cols > 1)
                if(selected < count - 1)
                {
                    selected++;
                } else
                {
                    selected = 0;
                    scrollRow = 0;
                }
            break;

        // Left: wraps from the first item to the last and scrolls so the last rows are visible.
        case -3: 
        case Canvas.KEY_NUM4:
            if(cols > 1)
            {
                if(selected >= 1)
                {
                    selected--;
                } else
                {
                    selected = count - 1;
                    scrollRow = Math.max(0, pageCount - rows);
                }
                break;
            }
            break;

        // Down: scrolls one row when more rows lie below the view and the selection is at or below
        // the middle of the view. Then it moves one row, clamped to the last item; from the last
        // row it wraps to the top. With 7 items in 3 columns, 4 goes to 6 and 6 goes to 0.
        case -2: 
        case Canvas.KEY_NUM8:
            if(pageCount > 1)
            {
                if(pageCount - scrollRow > rows && selected - scrollRow >= rows / 2)
                    scrollRow++;
                if(selected < (pageCount - 1) * cols)
                {
                    selected = Math.min(selected + cols, count - 1);
                } else
                {
                    selected = 0;
                    scrollRow = 0;
                }
            }
            break;

        // Up: mirrors down. From the first row it jumps to the last item and scrolls to the last
        // rows, or to the top when every row fits.
        case -1: 
        case Canvas.KEY_NUM2:
            if(pageCount > 1)
            {
                if(scrollRow > 0 && selected - scrollRow <= rows / 2)
                    scrollRow--;
                if(selected >= cols)
                {
                    selected -= cols;
                } else
                {
                    selected = count - 1;
                    if(rows > pageCount)
                        scrollRow = 0;
                    else
                        scrollRow = pageCount - rows;
                }
            }
            break;
        }
    }

    /**
     * Items after i shift left by one and count drops. The array keeps its length, and count alone
     * limits what handleKey and getSelected use. rows shrinks when fewer item rows remain: with 4
     * items in 1 column and 4 rows, removing one gives 3 rows and moves selected 3 to 2.
     */
    public void removeItem(int i)
    {
        for(int j = i; j < count - 1; j++)
            items[j] = items[j + 1];

        count--;
        pageCount = count / cols;
        if(pageCount * cols < count)
            pageCount++;
        if(rows > pageCount)
        {
            rows = pageCount;
            if(selected >= pageCount)
                selected--;
        }
        if(pageCount - scrollRow < rows && scrollRow > 0)
        {
            scrollRow--;
            selected--;
        }
    }

    /**
     * While focused and more rows lie below, each call moves the text up one pixel; after
     * cellHeight pixels the view advances one row and pixelScroll restarts at 0.
     */
    public void tickScroll()
    {
        if(focused && scrollRow < pageCount - rows)
        {
            pixelScroll++;
            if(pixelScroll >= cellHeight)
            {
                pixelScroll = 0;
                scrollRow++;
                scrollTick = 0;
            }
        }
    }

    /**
     * Uses the 128 px screen size from iApp and the frame width from getWidth.
     */
    public void centerHorizontally()
    {
        left = (iApp.screenWidth - getWidth()) / 2;
    }

    public void centerVertically()
    {
        top = (iApp.screenHeight - getHeight()) / 2;
    }

    public int getWidth()
    {
        return cellWidth * cols + 8;
    }

    public int getHeight()
    {
        int i = 0;
        // A title adds 15 pixels to the height, as drawList draws it.
        if(title != null)
            i = 15;
        return cellHeight * rows + i + 16;
    }

}
