/*
 * Preview activity that adds nothing to TestBaseT's behaviour.
 */
package com.sy.momopet.ui;

import android.os.Bundle;

public class TestTemplatePreview extends TestBaseT {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
