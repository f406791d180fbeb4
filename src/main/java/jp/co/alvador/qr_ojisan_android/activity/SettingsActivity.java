/*
 * Hosts the settings fragment as the whole window content, and closes the screen when the action
 * bar's up arrow is tapped.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.settings.SettingsFragment;

public final class SettingsActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pref_settings);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        SettingsFragment fragment = new SettingsFragment();
        // Replacing android.R.id.content puts the fragment over the entire window, above the
        // layout set just before.
        this.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, (Fragment) fragment).commit();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes, returning to whichever screen opened settings. A null item
        // or any other id is passed to the superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
