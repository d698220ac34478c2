/*
 * Adds no fields to OssResult; it names the result of a plain call.
 */
package oss;

public class OssCallResult extends OssResult{
}
