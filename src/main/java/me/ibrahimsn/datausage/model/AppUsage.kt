/*
 * Pairs one launcher app with its usage, which may be null.
 */
package me.ibrahimsn.datausage.model

class AppUsage(val app: App, val usage: Usage?)
