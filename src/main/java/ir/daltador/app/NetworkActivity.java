/*
 * Shows the static offline layout that the launch router opens when no connected network is found.
 */
package ir.daltador.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NetworkActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_network);
  }
}
