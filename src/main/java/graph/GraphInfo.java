package graph;

import java.io.File;

/**
 * Where a processing graph lives: the graph file and the directory its parts are searched in.
 */
public class GraphInfo {
    public final String graphPath;
    public final String searchPath;

    public GraphInfo(String graphPath, String searchPath) {
        this.graphPath = graphPath;
        this.searchPath = searchPath;
    }

    /** dir is the search directory; path is the graph file, taken inside dir when it is relative. */
    public static GraphInfo create(String dir, String path) {
        String graphPath = path;
        if (path != null && dir != null && !new File(path).isAbsolute()) {
            graphPath = new File(dir, path).getPath();
        }
        return new GraphInfo(graphPath, dir);
    }
}
