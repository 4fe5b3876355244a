/*
 * Declares an empty abstract base type with no fields or methods, for other classes to extend.
 */
package com.miui.zeus.landingpage.sdk;

public abstract class AbstractBase {
}
