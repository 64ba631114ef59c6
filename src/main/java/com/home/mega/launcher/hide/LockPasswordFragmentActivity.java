/*
 * Runs a numeric keypad lock in front of HiddenAppsFragmentActivity. With no PIN stored under
 * SECURE_BOX_PASSSWORD in the default shared preferences, the keypad asks for a new PIN twice and
 * saves it once both entries match. With a stored PIN, digits collect in Password and are checked
 * after every key press. A matching PIN opens the hidden-apps screen and finishes this activity.
 * Which of the two modes runs is fixed by the password field read in onCreate.
 */
package com.home.mega.launcher.hide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.home.mega.launcher.R;

public class LockPasswordFragmentActivity extends FragmentActivity
{
	 GridView                      number_grid;
	 /**
	  * Keypad digits in on-screen order. ButtonAdapter maps grid position 10 to index 9, so 0 sits
	  * below 8.
	  */
	 int[]                         numberArr  = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
	 TextView                      email_id, question;
	 Button                        forgot_pasword;
	 public static final String    SECURE_BOX_PASSSWORD = "secure_box_password";
	 SharedPreferences             preference;
	 String                        securePassword;
	 /**
	  * In setup mode, false while the first PIN entry goes into ChangePassword and true while the
	  * confirmation goes into ResetPassword.
	  */
	 boolean                       paswordEntered = false;
	 Context                       mContext;
	 int                           width, height;
	 AbsListView.LayoutParams      params;
	 RelativeLayout.LayoutParams   params2;
	 TextView                      paswordBox, message;
	 String                        password;
	 int                           textcolor;
	 String                        TAG = "LockPasswordFragmentActivitys";
	 /**
	  * Password buffers unlock input, ChangePassword holds the first new-PIN entry, and
	  * ResetPassword holds its confirmation.
	  */
	 public StringBuilder          Password      = new StringBuilder(), ResetPassword = new StringBuilder(), ChangePassword = new StringBuilder();

	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.lockscreen_layout);

		  mContext = this;
		  preference = PreferenceManager.getDefaultSharedPreferences(mContext);
		  securePassword = preference.getString(SECURE_BOX_PASSSWORD, null);
		  message = (TextView) findViewById(R.id.lock_message);
		  number_grid = (GridView) findViewById(R.id.number_grid);
		  paswordBox = (TextView) findViewById(R.id.text_view);
		  // This black is only used for the entry box. The ButtonAdapter constructor below
		  // overwrites textcolor with white before any key is drawn.
		  textcolor = getResources().getColor(R.color.black_color);
		  paswordBox.setBackgroundResource(R.drawable.textbox);
		  paswordBox.setTextColor(textcolor);
		  width = getResources().getDisplayMetrics().widthPixels;
		  height = getResources().getDisplayMetrics().heightPixels;
		  // Square keys one sixth of the screen width, so three columns of keys fill half the
		  // width whatever the density.
		  params = new AbsListView.LayoutParams(width / 6, width / 6);
		  params2 = new RelativeLayout.LayoutParams(width, height / 2);
		  number_grid.setAdapter(new ButtonAdapter(mContext));
		  password = PreferenceManager.getDefaultSharedPreferences(mContext).getString(SECURE_BOX_PASSSWORD, null);

		  // A null password means no PIN has ever been saved, which selects setup mode here and in
		  // getView.
		  if (password == null)
		  {
			   message.setText("Please Enter New Password");
		  }
		  else
		  {
			   message.setText("Please Enter password");
		  }
	 }

	 public class ButtonAdapter extends BaseAdapter
	 {
		  private Context context;
		  int             textColor;

		  public ButtonAdapter(Context c)
		  {
			   context = c;
			   // Sets the activity's textcolor, not this adapter's textColor, so keys and icons
			   // are drawn in white.
			   textcolor = context.getResources().getColor(R.color.white_color);
		  }

		  public int getCount()
		  {
			   // Ten digits plus the backspace and enter keys.
			   return numberArr.length + 2;
		  }

		  public Object getItem(int position)
		  {
			   return position;
		  }

		  public long getItemId(int position)
		  {
			   return position;
		  }

		  // Positions 0-8 are digits 1-9, 9 is backspace, 10 is digit 0 and 11 is enter.
		  public View getView(final int position, View convertView, ViewGroup parent)
		  {
			   View btnView = convertView;
			   // A multiply of zero plus an add of textcolor turns every pixel of the icons into
			   // textcolor and keeps their alpha.
			   LightingColorFilter colorFilter = new LightingColorFilter(0x00000000, textcolor);
			   Log.d(TAG, "getView: " + btnView);
			   if (btnView == null)
			   {
					// Keys are built and given listeners only when no recycled view is passed in,
					// and each listener keeps the position it was built for.
					if (position == 9 || position == 11)
					{
						 btnView = new ImageButton(context);
						 if (position == 9)
						 {
							  Drawable backpress = mContext.getResources().getDrawable(R.drawable.backpress);
							  backpress.setColorFilter(colorFilter);
							  ((ImageButton) btnView).setImageDrawable(backpress);
						 }
						 else if (position == 11)
						 {
							  Drawable enter = mContext.getResources().getDrawable(R.drawable.enter);
							  enter.setColorFilter(colorFilter);
							  ((ImageButton) btnView).setImageDrawable(enter);
						 }
					}
					else
					{

						 btnView = new Button(context);
						 // Position 10 reads numberArr[9], which is 0. Any other digit position p
						 // reads numberArr[p], so position 3 shows 4.
						 if (position == 10)
						 {
							  ((Button) btnView).setText("" + numberArr[position - 1]);
						 }
						 else
							  ((Button) btnView).setText("" + numberArr[position]);
						 ((Button) btnView).setGravity(Gravity.CENTER);
						 ((Button) btnView).setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Semplicita Light.otf"));
						 ((Button) btnView).setTextColor(textcolor);
						 ((Button) btnView).setTextSize(30);
					}
					btnView.setLayoutParams(params);
					btnView.setBackgroundResource(R.drawable.ringbtn2);
					// The mode is chosen once, when the key is built, from the PIN read in
					// onCreate.
					if (password == null)
					{
						 btnView.setOnClickListener(new View.OnClickListener()
						 {

							  public void onClick(View v)
							  {
								   if (paswordEntered)
								   {
										if (position == 9)
										{
											 // Backspace swaps in an empty buffer, so it clears
											 // every digit typed so far rather than only the last
											 // one.
											 ResetPassword = new StringBuilder();
											 paswordBox.setText(ResetPassword.toString());
										}
										else if (position == 10)
										{
											 ResetPassword.append(numberArr[position - 1]);
											 paswordBox.setText(ResetPassword.toString());
										}
										else if (position == 11)
										{
											 resetPassword();
											 paswordBox.setText("");
										}
										else
										{
											 ResetPassword.append(numberArr[position]);
											 paswordBox.setText(ResetPassword.toString());
										}
								   }
								   else
								   {

										if (position == 9)
										{
											 ChangePassword = new StringBuilder();
											 paswordBox.setText(ChangePassword.toString());
										}
										else if (position == 10)
										{
											 ChangePassword.append(numberArr[position - 1]);
											 paswordBox.setText(ChangePassword.toString());
										}
										else if (position == 11)
										{
											 // Enter on the first entry only switches buffers.
											 // Matching is left to resetPassword, which runs on
											 // the second enter.
											 paswordEntered = true;
											 message.setText("Please ReEnter New Password");
											 paswordBox.setText("");
										}
										else
										{
											 ChangePassword.append(numberArr[position]);
											 paswordBox.setText(ChangePassword.toString());
										}
								   }
							  }
						 });
					}
					else
					{
						 btnView.setOnClickListener(new View.OnClickListener()
						 {

							  public void onClick(View v)
							  {
								   // Unlock mode has no separate confirm step. Every key press,
								   // enter included, falls through to the verifyPassword call
								   // below.
								   if (position == 9)
								   {
										Password = new StringBuilder();
								   }
								   else if (position == 10)
								   {
										Password.append(numberArr[position - 1]);
								   }
								   else if (position == 11)
								   {
									    verifyPassword();

								   }
								   else
								   {
										Password.append(numberArr[position]);
								   }

								   paswordBox.setText(Password.toString());
								   // If the enter branch has already matched and called finish,
								   // isFinishing is true here, so this call returns false and the
								   // hidden-apps screen is not started a second time.
								   verifyPassword();
							  }
						 });
					}
			   }
			   btnView.setId(position);
			   return btnView;
		  }
	 }

	 private boolean verifyPassword()
	 {

		  // Compares the whole typed string with the stored PIN. For a stored "1234", the screen
		  // opens on the fourth correct digit without pressing enter.
		  if (!isFinishing() && Password.toString().equals(securePassword))
		  {
			   startActivity(new Intent(LockPasswordFragmentActivity.this, HiddenAppsFragmentActivity.class));
			   this.finish();
			   return true;
		  }
		  else
			   return false;
	 }

	 private void resetPassword()
	 {
		  // The length check keeps an empty PIN from being saved when enter is pressed twice with
		  // no digits.
		  if (ChangePassword.length() > 0 && ChangePassword.toString().equals(ResetPassword.toString()))
		  {
			   // commit writes the PIN to storage before the next screen starts and this one
			   // finishes.
			   preference.edit().putString(SECURE_BOX_PASSSWORD, ChangePassword.toString()).commit();
			   Toast.makeText(mContext, "Your Pasword Has Been Saved", Toast.LENGTH_SHORT).show();
			   startActivity(new Intent(LockPasswordFragmentActivity.this, HiddenAppsFragmentActivity.class));
			   this.finish();
		  }
		  else
		  {
			   // On a mismatch, such as "1234" and then "124", both buffers are cleared and setup
			   // restarts from the first entry.
			   Toast.makeText(mContext, "Paswords Entered Dont Match", Toast.LENGTH_SHORT).show();
			   message.setText("Please Enter New Password");
			   paswordEntered = false;
			   ChangePassword = new StringBuilder();
			   ResetPassword = new StringBuilder();
		  }

	 }

	 @Override
	 protected void onPause()
	 {
		  // Finishing on pause means that leaving the lock screen discards it, so returning to it
		  // starts a fresh PIN entry.
		  finish();
		  super.onPause();
	 }
}
