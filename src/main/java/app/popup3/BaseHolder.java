/*
 * Empty base type that DialogHolder extends; it declares no members.
 */
package app.popup3;

public class BaseHolder {
}
