/*
 * Item editing screen that inherits all behaviour from BaseItemActivity.
 */
package com.sy.momopet.ui;

public class TestSingle extends BaseItemActivity {
}
