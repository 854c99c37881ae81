/*
 * Hosts the form for creating one kind of code. onCreate reads the "type" string extra, picks a
 * QrCodeFragment subclass with a matching header icon and title, and puts the fragment into
 * fragment_lay. The chosen fragment is kept in fragment and is reused in two places: the back
 * button first leaves the fragment's finished-code view, and onActivityResult forwards results to
 * it. When the activity is destroyed, the shared ScanState singleton's qrCode is cleared.
 */
package com.pellevan.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import app.codes.activity.ScanBaseActivity;
import app.create.fragment.CalendarQrFragment;
import app.create.fragment.ContactFragment;
import app.create.fragment.EmailFragment;
import app.create.fragment.GeoFragment;
import app.create.fragment.PetFragment;
import app.create.fragment.QrCodeFragment;
import app.create.fragment.SmsFragment;
import app.create.fragment.TelFragment;
import app.create.fragment.TextFragment;
import app.create.fragment.UrlFragment;
import app.create.fragment.WifiFragment;
import app.billing.ScanState;

public class CreateCodeActivity extends ScanBaseActivity {

   /**
    * Set in every branch of the switch, including default, so after onCreate the other methods can
    * use it without a null check.
    */
   public QrCodeFragment fragment;
   public FrameLayout fragmentLayout;
   public ImageView typeCover;
   public TextView typeTitle;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_create_code);
      this.fragmentLayout = this.findViewById(R.id.fragment_lay);
      this.typeCover = this.findViewById(R.id.type_cover);
      this.typeTitle = this.findViewById(R.id.type_title);
      // Type strings map as follows: "0" URL, "1" text, "2" contact, "3" email, "4" app, "5" SMS,
      // "6" map, "7" phone, "8" calendar, "9" Wi-Fi and "11" pet. Any other string falls to
      // default, which shows the URL form with the URL icon and title.
      String type = this.getIntent().getStringExtra("type");
      switch (type) {
         case "2":
            QrCodeFragment contactFragment = new ContactFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_constact);
            this.typeTitle.setText(this.getString(R.string.code_contact));
            this.fragment = contactFragment;
            break;
         case "3":
            QrCodeFragment emailFragment = new EmailFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_email);
            this.typeTitle.setText(this.getString(R.string.code_email));
            this.fragment = emailFragment;
            break;
         case "5":
            QrCodeFragment smsFragment = new SmsFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_sms);
            this.typeTitle.setText(this.getString(R.string.code_sms));
            this.fragment = smsFragment;
            break;
         case "6":
            QrCodeFragment geoFragment = new GeoFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_map);
            this.typeTitle.setText(this.getString(R.string.code_map));
            this.fragment = geoFragment;
            break;
         case "7":
            QrCodeFragment telFragment = new TelFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_iphone);
            this.typeTitle.setText(this.getString(R.string.code_phone));
            this.fragment = telFragment;
            break;
         case "8":
            QrCodeFragment calendarFragment = new CalendarQrFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_calander);
            this.typeTitle.setText(this.getString(R.string.code_calender));
            this.fragment = calendarFragment;
            break;
         case "9":
            QrCodeFragment wifiFragment = new WifiFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_wifi);
            this.typeTitle.setText(this.getString(R.string.code_wifi));
            this.fragment = wifiFragment;
            break;
         case "0":
            QrCodeFragment urlFragment = new UrlFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_url);
            this.typeTitle.setText(this.getString(R.string.code_url));
            this.fragment = urlFragment;
            break;
         case "1":
            QrCodeFragment textFragment = new TextFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_text);
            this.typeTitle.setText(this.getString(R.string.code_text));
            this.fragment = textFragment;
            break;
         case "11":
            QrCodeFragment petFragment = new PetFragment();
            this.typeCover.setImageResource(R.mipmap.ic_pet);
            this.typeTitle.setText(this.getString(R.string.code_pet));
            this.fragment = petFragment;
            break;
         // Uses the same TextFragment as case "1"; only the header icon and title differ.
         case "4":
            QrCodeFragment appFragment = new TextFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_app);
            this.typeTitle.setText(this.getString(R.string.code_app));
            this.fragment = appFragment;
            break;
         default:
            QrCodeFragment defaultFragment = new UrlFragment();
            this.typeCover.setImageResource(R.mipmap.ic_creat_url);
            this.typeTitle.setText(this.getString(R.string.code_url));
            this.fragment = defaultFragment;
      }

      // replace swaps out whatever fragment already sits in fragment_lay, so after this commit the
      // container holds only the fragment chosen above.
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_lay, this.fragment).commit();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Calls the hosted fragment's onDestroy directly as part of this activity's teardown.
      if (this.fragment != null) {
         this.fragment.onDestroy();
      }

      // Clears the code held in the process-wide ScanState so it does not outlive this screen.
      ScanState scanState = ScanState.SingletonHolder.instance;
      if (scanState.qrCode != null) {
         scanState.qrCode = null;
      }
   }

   /**
    * Back works in two steps. While the fragment shows a finished code (qrReady), it clears the
    * flag, hides qrRequestLayout and shows createLayout again, so the next press reaches the else
    * branch. Otherwise the activity finishes right away.
    */
   public void onBackClick(View view) {
      QrCodeFragment tempFragment = this.fragment;
      if (tempFragment.qrReady) {
         tempFragment.qrReady = false;
         tempFragment.qrRequestLayout.setVisibility(View.GONE);
         tempFragment.createLayout.setVisibility(View.VISIBLE);
      } else {
         this.finish();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Forwards every result without filtering, so the hosted fragment sees each request code
      // that reaches this activity.
      this.fragment.onActivityResult(requestCode, resultCode, data);
   }
}
