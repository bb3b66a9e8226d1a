/*
 * Declares a public subclass that adds no fields or methods.
 */
package app.transform;

public class CircularRevealInfo extends a.c.a.c.g.b {
}
