/*
 * Start-up screen that moves on to MainActivity once the camera permission is granted. It asks for
 * storage read, storage write and camera together, but the result handler checks only the camera,
 * so a storage denial still lets the app continue. When the camera is refused, a ConfirmDialog
 * offers to ask again or to close this screen.
 */
package com.pellevan.scanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.codes.activity.ScanBaseActivity;
import app.dialog.ConfirmDialog;
import app.billing.AppSettings;

public class Loading extends ScanBaseActivity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_loading);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         // FLAG_FULLSCREEN is first set through setFlags with a full mask and then added again,
         // which leaves the same window state.
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
         this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }

      // When AppSettings.isPending() returns true, nothing here starts the permission flow.
      if (!AppSettings.isPending()) {
         this.checkPermissions();
      }

   }

   public final void checkPermissions() {
      // The system prompt is skipped only when all three permissions are already granted. Request
      // code 1001 ties the prompt to onRequestPermissionsResult.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
         this.startActivity(new Intent(this, MainActivity.class));
         this.finish();
      } else {
         ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1001);
      }

   }

   @Override
   public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] results) {
      super.onRequestPermissionsResult(reqCode, permissions, results);
      if (reqCode == 1001) {
         // Reads the current grant state rather than the results array, and checks only CAMERA.
         if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
         } else {
            ConfirmDialog alert = new ConfirmDialog(this);
            alert.setContentRes(R.string.camarr_error);
            alert.listener = new ConfirmDialog.ConfirmListener() {
               @Override
               public void onConfirm() {
                  // Confirm re-runs the full check, which either proceeds or prompts again; cancel
                  // finishes this screen.
                  Loading.this.checkPermissions();
               }

               @Override
               public void onCancel() {
                  Loading.this.finish();
               }
            };
            alert.show();
         }
      }

   }
}
