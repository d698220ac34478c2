/*
 * Turns a raw response body into a ProjectionResult2 for one API version.
 */
package app.projection4;

interface ResponseParser {
    ProjectionResult2 parse(String result);
}
