package app.grid;

/**
 * Describes one grid: its title, where its data sits (index), its size and its column and row
 * counts. Values are stored as given, with no range checks.
 */
public class GridInfo {
    /**
     * 网格名称
     */
    private String title;
    /**
     * 具体数据的位置
     */
    private int index;
    /**
     * Grid width and height, stored unchanged from the constructor.
     */
    private int width;
    private int height;
    /**
     * 网格的列
     */
    private int columns;
    /**
     * 网格的行
     */
    private int rows;

    /**
     * 网格信息
     *
     * @param title   网格名称
     * @param index   具体数据的位置
     * @param width   网格的宽度
     * @param height  网格的高度
     * @param columns 网格的列
     * @param rows    网格的行
     */
    public GridInfo(String title, int index, int width, int height, int columns, int rows) {
        this.title = title;
        this.index = index;
        this.width = width;
        this.height = height;
        this.columns = columns;
        this.rows = rows;
    }

    public int getWidth() {
        return width;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getHeight() {
        return height;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }
}
