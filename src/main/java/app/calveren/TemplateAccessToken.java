package app.calveren;

/**
 * Empty class whose only role is CardTemplateLoader's constructor parameter type.
 */
public final class TemplateAccessToken {
}
