/*
 * Empty class with no fields or methods.
 */
package com.miui.zeus.landingpage.sdk;

public class Placeholder2 {
}
