/*
 * Shows a text field and a button; each press clears the field and shows a fixed message, without
 * reading what was typed.
 */
package net.garvilia.app.secretagent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SASCode extends Activity {

  public Button scodeButton;
  public EditText codeInput;

  //Called when the activity is first created
  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	
    // Must come before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  	setContentView(R.layout.sascodelay);
    scodeButton = (Button) findViewById(R.id.scodebutton);
    codeInput = (EditText) findViewById(R.id.editText1);

    scodeButton.setOnClickListener(eggClickListener);
 }

 public void onDestroy() {
     super.onDestroy();
 }

  @Override
	public void onStart() {
		super.onStart();
  }

  @Override
	public void onStop() {
    super.onStop();
  }
    
  /**
   * The listener is a field initializer, so it exists before onCreate attaches it to the button.
   */
  public View.OnClickListener eggClickListener = new View.OnClickListener() {
		public void onClick(View v) {

      codeInput.setText("");
      Toast.makeText(SASCode.this, SASCode.this.getString(R.string.sa_msg_eegg2), Toast.LENGTH_SHORT).show();
        
			}
	};

}
