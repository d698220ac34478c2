package app.shadow;

/**
 * Plain holder of five int fields with no behaviour or defaults beyond zero.
 */
public class Values {
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;
    // Shadow values as SAFrameLayout.setShadow reads them: blur size, colour, spread and offset.
    public int size;
    public int color;
    public int spread;
    public int x;
    public int y;
}
