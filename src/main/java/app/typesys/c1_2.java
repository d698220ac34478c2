package app.typesys;

/**
 * The type value TypeCheckerFunction carries to TypeCheckHelper.refine; callers read no members of it.
 */
public class c1_2 {
}
