/*
 * Subclasses name their layout in getLayoutId, which onCreate sets as the content view right after
 * the superclass's setup.
 */
package me.ibrahimsn.datausage.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
