package templatevideo;

/**
 * Parameters of a template video job. The material model takes one when built but reads nothing
 * from it (its only instance is built with null).
 */
public class TemplateParams {
}
