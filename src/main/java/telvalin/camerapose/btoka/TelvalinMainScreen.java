/*
 * Landing screen after the splash. On creation it wires the start and privacy buttons and may show
 * an update sheet driven by the fetched config. On every resume it reloads the native ad into its
 * container and rebuilds the promo app strip. Back opens a rate sheet instead of leaving, and the
 * screen closes only from that sheet. Config reads sit in try blocks, so a missing or partial
 * config just leaves the sheet and the strip unshown.
 */
package telvalin.camerapose.btoka;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import telvalin.camerapose.HomeData.App_Home_Screen;
import telvalin.camerapose.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class TelvalinMainScreen extends AdActivity {
    private AppListAdapter adapter;
    private LinearLayout adContainer;

    private TextView privacyPolicyView;
    TextView appStartButton;
    TextView moreAppsButton;

    RecyclerView appsList;
    RelativeLayout moreAppsHeader;

    private void setupButtons() {
        appStartButton = findViewById(R.id.appstart);
        // The home screen is started first, and the interstitial is requested afterwards from this
        // activity.
        appStartButton.setOnClickListener((v) -> {
            Intent intent = new Intent(TelvalinMainScreen.this, App_Home_Screen.class);
            startActivity(intent);
            showInterstitialAd(TelvalinMainScreen.this);
        });

        privacyPolicyView = findViewById(R.id.privacypolicy);
        // fromHtml turns the u tags into an underline span.
        privacyPolicyView.setText(Html.fromHtml("<u>Privacy Policy</u>"));
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens only with a network and a non-empty URL; otherwise a toast asks
                // the user to check the connection.
                if (AppUtils.isNetworkAvailable(TelvalinMainScreen.this) && AppUtils.privacyPolicyUrl != null && !AppUtils.privacyPolicyUrl.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppUtils.privacyPolicyUrl));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUpdateDialogIfNeeded() {
        if (AppUtils.isNetworkAvailable(TelvalinMainScreen.this)) {
            try {
                // config is null until it has been fetched. Any other missing field makes an
                // equals call throw, which the outer catch swallows, so no sheet appears.
                if (AdActivity.config != null && AdActivity.config.getShowdialog().equals("yes")) {
                    // There are two cases: a redirect sheet when is_applink is yes and a link is
                    // given, and otherwise a store sheet when app_version parses above 10. For
                    // example, showdialog yes, is_applink no and app_version 22 give the store
                    // sheet, while a non-numeric version throws and shows nothing.
                    if (AdActivity.config.getIs_applink().equals("yes") && !AdActivity.config.getRedirect_app_link().equals("")) {
                        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.SheetDialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.telvalin_update);
                        dialog.show();

                        TextView update_text = (TextView) dialog.findViewById(R.id.rate_remind);
                        // The remind button is hidden here, so its dismiss listener below cannot
                        // be reached by a tap in this sheet.
                        update_text.setVisibility(View.GONE);
                        ((TextView) dialog.findViewById(R.id.rate_remind)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        ((TextView) dialog.findViewById(R.id.rate_now)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdActivity.config.getRedirect_app_link())));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(TelvalinMainScreen.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                } finally {
                                    // finally dismisses the sheet whether or not an app could open
                                    // the link.
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else if (Integer.parseInt(AdActivity.config.getApp_version()) > 10) {
                        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.SheetDialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.telvalin_update);
                        dialog.show();

                        ((TextView) dialog.findViewById(R.id.rate_remind)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        ((TextView) dialog.findViewById(R.id.rate_now)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The prefix plus this app's package name forms its store
                                    // details URL.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.storeLinkPrefix + getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(TelvalinMainScreen.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                } finally {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back always opens this sheet, and the remind button is the
        // only path here that finishes the screen.
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.SheetDialog);
        // 1 is the value of Window.FEATURE_NO_TITLE.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.telvalin_rate);
        dialog.show();
        ((ImageView) dialog.findViewById(R.id.tv_cancel)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        ((TextView) dialog.findViewById(R.id.rate_remind)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // -1 is Activity.RESULT_OK.
                        setResult(-1);
                        finish();
                    }
                });
        ((TextView) dialog.findViewById(R.id.rate_now)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The market scheme is handled by a store app, and any exception,
                            // including there being no such app, shows the toast.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            TelvalinMainScreen.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception exception) {
                            Toast.makeText(TelvalinMainScreen.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bia_toka_main_screen);

        setupButtons();
        // The update sheet is checked once per creation, not on each resume.
        showUpdateDialogIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication application = (MyApplication) getApplication();
        // Views are looked up and the native ad is reloaded on every resume, so the ad refreshes
        // each time the screen returns.
        adContainer = findViewById(R.id.ll_ad_container);
        showNative(TelvalinMainScreen.this, adContainer);

        appsList = findViewById(R.id.rv_splash);
        moreAppsHeader = findViewById(R.id.rlmoreappshead);
        moreAppsButton = findViewById(R.id.txtMore);

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(AppUtils.developerStoreLink);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(TelvalinMainScreen.this, "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The more-apps header shows only when a developer link is set.
        if (AppUtils.developerStoreLink != null && !AppUtils.developerStoreLink.equals("")) {
            moreAppsHeader.setVisibility(View.VISIBLE);
        } else {
            moreAppsHeader.setVisibility(View.GONE);
        }
        // The strip starts hidden and is shown only with a network, a config status of true and at
        // least one promo app.
        appsList.setVisibility(View.GONE);
        if (AppUtils.isNetworkAvailable(TelvalinMainScreen.this)) {
            try {
                // A null config throws here and the catch swallows it, so the strip stays hidden.
                if (AdActivity.config.getStatus()) {
                    if (AdActivity.config.getData() != null && AdActivity.config.getData().size() > 0) {
                        appsList.setVisibility(View.VISIBLE);
                        // One span with horizontal orientation lays the cards out as a single
                        // scrolling row.
                        appsList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
                        // The adapter gets a copy of the config's list, so its list is separate
                        // from the shared config's.
                        adapter = new AppListAdapter(this, new ArrayList<>(AdActivity.config.getData()));
                        appsList.setAdapter(adapter);
                    } else {
                        appsList.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
