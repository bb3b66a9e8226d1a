/*
 * Declares a public subclass that adds no fields or methods.
 */
package app.transform;

public class ScrimTransformation extends a.c.a.c.g.d.a_2 {
}
