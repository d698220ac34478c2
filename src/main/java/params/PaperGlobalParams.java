package params;

/**
 * Global-parameter type of the paper preview detect chain (CyleRioTaskRunner names it as the
 * chain's Global type when it builds the chain; no node of that chain reads a field from it).
 */
public class PaperGlobalParams {
}
