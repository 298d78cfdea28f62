/*
 * A form item shows a score as a row of maxRating images inside a one-pixel black border, with the
 * first rating images filled and the rest empty. While the item has focus, left and right
 * traversal lower or raise the score and repaint, and up and down let focus leave. The two item
 * commands and traverseOut clear the focus flag, so the next traversal into the item only takes
 * focus. The size is fixed by the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public final class ImageRatingItem extends CustomItem
implements ItemCommandListener
{
    private Image filledImage;
    /**
     * Count of leading images drawn filled; changeRating keeps it between 0 and maxRating.
     */
    public int rating;
    private int maxRating;
    /**
     * When false, the first traversal still takes focus, but every later one returns false and the
     * score cannot change.
     */
    public boolean enabled = true;
    private int drawX;
    private int drawY;
    private int imageWidth;
    private Command upCommand;
    private Command downCommand;
    private int contentWidth;
    private int contentHeight;
    private boolean focused;
    private Image emptyImage;

    public final void commandAction(Command cmd, Item item)
    {
        if (cmd == upCommand)
            traverseOut();
        else if (cmd == downCommand)
            traverseOut();
    }

    /**
     * dir must be 1 or -1; any other value does nothing. An out-of-range step is undone without a
     * repaint: with rating 5 and maxRating 5, dir 1 gives 6, which is put back to 5.
     */
    private void changeRating(int dir)
    {
        if (dir == 1) {
            rating++;
            if (rating > maxRating) {
                rating--;
                return;
            }
            repaint();
        } else if (dir == -1) {
            rating--;
            if (rating < 0) {
                rating++;
                return;
            }
            repaint();
        }
    }

    public final void paint(Graphics g, int w, int h)
    {
        g.setColor(0, 0, 0);
        g.drawRect(0, 0, w - 1, h - 1);
        // Starts just right of the border and advances by the filled image's width for both
        // images. With imageWidth 16, slots start at x 1, 17, 33 and so on.
        drawX = 1;
        for (int i = 0; i < maxRating; i++) {
            if (i < rating)
                g.drawImage(filledImage, drawX, drawY, 0);
            else
                g.drawImage(emptyImage, drawX, drawY, 0);
            drawX += imageWidth;
        }
    }

    public final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout)
    {
        // The first traversal only takes focus; later ones change the rating.
        if (!focused) {
            focused = true;
            return true;
        }
        if (!enabled)
            return false;
        // Up and down return false so focus can leave the item.
        switch (dir) {
            case Canvas.DOWN :
                return false;
            case Canvas.UP :
                return false;
            case Canvas.RIGHT :
                changeRating(1);
                return true;
            case Canvas.LEFT :
                changeRating(-1);
                return true;
        }
        // Any other direction is declined.
        return false;
    }

    public final void traverseOut()
    {
        focused = false;
    }

    /**
     * Minimum and preferred sizes are the same fixed values, whatever width or height is offered.
     */
    public final int getMinContentHeight()
    {
        return contentHeight;
    }

    public final int getMinContentWidth()
    {
        return contentWidth;
    }

    public final int getPrefContentHeight(int width)
    {
        return contentHeight;
    }

    public final int getPrefContentWidth(int height)
    {
        return contentWidth;
    }

    public ImageRatingItem(String label, Image filledImage_, Image emptyImage_, int contentWidth, int noOfRatings)
    {
        super(label);
        maxRating = noOfRatings;
        upCommand = new Command(Messages.getMessage("up"), Command.ITEM, 1);
        downCommand = new Command(Messages.getMessage("down"), Command.ITEM, 1);
        filledImage = filledImage_;
        emptyImage = emptyImage_;
        setItemCommandListener(this);
        this.contentWidth = contentWidth;
        // Row 0 is the border, so images start at y 1, and contentHeight adds 1 for that offset.
        drawY = 1;
        imageWidth = filledImage.getWidth();
        contentHeight = filledImage.getHeight() + 1;
    }
}
