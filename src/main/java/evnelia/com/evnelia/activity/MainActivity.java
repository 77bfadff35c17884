/*
 * Runs the app's start screen. It loads one company from the backend, shapes the screen for that
 * company's delivery-zone type (post code, city and area, or a map location), and turns the user's
 * input into a branch lookup that ends in a menu dialog. Startup goes onCreate, then
 * checkInternet, then findCompany on a background task, then setUI, which restores saved login and
 * language state from shared preferences. Branch searches store their pick in the shared branch
 * field, and checkout, contact support and calls read it from there. Public members such as
 * addBasket, updateBasket, setCity, setArea, openCheckout and findBranch are never called inside
 * this class, so they are the entry points for other classes.
 */
package evnelia.com.evnelia.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blueplustechnologies.core.model.Area;
import com.blueplustechnologies.core.model.Branch;
import com.blueplustechnologies.core.model.City;
import com.blueplustechnologies.core.model.Company;
import com.blueplustechnologies.core.model.CompanyIntegration;
import com.blueplustechnologies.core.model.CompanyIntegrationParam;
import com.blueplustechnologies.core.model.Customer;
import com.blueplustechnologies.core.model.LanguageLocale;
import com.blueplustechnologies.core.model.LocationMetaData;
import com.blueplustechnologies.core.model.OrderItem;
import com.blueplustechnologies.core.model.OrderItemOption;
import com.blueplustechnologies.core.model.ShoppingCart;
import com.blueplustechnologies.core.service.CompanyService;
import com.blueplustechnologies.core.service.PostCodeAnywhereService;
import com.blueplustechnologies.core.service.api.v1.BranchService;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.ordertiger.BuildConfig;
import com.ordertiger.R;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.web.client.RestTemplate;

import evnelia.com.evnelia.MainApplication;
import evnelia.com.evnelia.dialog.AddNewAddressDialog;
import evnelia.com.evnelia.dialog.BasketDialog;
import evnelia.com.evnelia.dialog.ChangePasswordDialog;
import evnelia.com.evnelia.dialog.ContactUsDialog;
import evnelia.com.evnelia.dialog.CreateAccountDialog;
import evnelia.com.evnelia.dialog.DeleteAccountDialog;
import evnelia.com.evnelia.dialog.DeliveryAddressDialog;
import evnelia.com.evnelia.dialog.LoginDialog;
import evnelia.com.evnelia.dialog.MarketingPreferencesDialog;
import evnelia.com.evnelia.dialog.MenuDialog;
import evnelia.com.evnelia.dialog.NewCheckOutDialog;
import evnelia.com.evnelia.dialog.NewSelectStoreDialog;
import evnelia.com.evnelia.dialog.NewSelectStoreGeoLocationDialog;
import evnelia.com.evnelia.dialog.NewSelectStoreWithLocationDialog;
import evnelia.com.evnelia.dialog.OrderHistoryDialog;
import evnelia.com.evnelia.dialog.PrivacyTermsDialog;
import evnelia.com.evnelia.dialog.SelectAreaDialog;
import evnelia.com.evnelia.dialog.SelectCityDialog;
import evnelia.com.evnelia.dialog.SelectStoreMoreBranchDialog;
import evnelia.com.evnelia.dialog.SettingDialog;
import evnelia.com.evnelia.dialog.UserInfoDialog;
import evnelia.com.evnelia.fcm.GPSTracker;
import evnelia.com.evnelia.placepicker.SearchPlaceOnMapActivity;
import evnelia.com.evnelia.util.CheckConnectInternet;
import evnelia.com.evnelia.util.Util;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
                                                            View.OnClickListener {

    /**
     * Request codes that route answers back here. REQUEST_CALL and
     * PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION return through onRequestPermissionsResult, and the
     * two place-picker codes return through onActivityResult. The values must stay distinct, or
     * one flow's answer would be handled as another's.
     */
    public static final int    REQUEST_CALL                    = 1;
    public static final int    PLACE_PICKER_ADD_ADDRESS        = 2;
    public static final int    PLACE_PICKER_CITYPOLEGON        = 3;
    public static final int    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 4;

    /**
     * Live instances of this activity. onCreate adds to the list, and both onDestroy and
     * onDetachedFromWindow remove from it, so removal can run twice for the same object;
     * List.remove just returns false the second time. getInstances returns this list itself, not a
     * copy.
     */
    private static List<MainActivity>  instances  = new ArrayList<>();

    private ImageView imgTopBanner;
    private ImageView imgBottomBanner;

    private MenuItem itemBasket;
    private MenuItem itemCreateAccount;
    private MenuItem itemLogin;
    private MenuItem itemDeliveryAddress;
    private MenuItem itemUserInfo;
    private MenuItem itemUpdatePassword;
    private MenuItem itemMarketingPreferences;
    private MenuItem itemDeleteAccount;
    private MenuItem itemContactSupport;
    private MenuItem itemSetting;
    private MenuItem itemPowered;
    private MenuItem itemLogout;
    private MenuItem itemHistoryOrder;
    private MenuItem itemOrder;
    private MenuItem itemChangeLanguage;
    private MenuItem itemLiveChat;
    private MenuItem itemPrivacyTerms;
    private MenuItem itemHelpSupport;

    private Button btnFind;
    private Button btnShowRestaurants;

    private TextInputLayout tilPostCode;
    private EditText edtPostCode;

    private LinearLayout scrZipcode;

    private LinearLayout  scrCityArea;

    /**
     * Last point returned by the map picker in the polygon or radius flow. onActivityResult sets
     * it just before the branch search at that point starts.
     */
    public LatLng         latLngPicker;

    private View navHeaderView;

    private LinearLayout lnHeader;

    private TextView tvName;
    private TextView tvMail;
    private TextView tvAmountBasket;
    private TextView tvPriceBasket;
    private TextView tvEnterPostCode;
    private TextView tvChooseLocation;

    private LinearLayout lnContainer;
    private LinearLayout lnTopBanner;

    private CheckConnectInternet checkConnectInternet;

    /**
     * Text read from the post-code field when a search button is pressed. It is also passed,
     * possibly empty, to the store dialogs and to getBranches, which sends it in two argument
     * slots.
     */
    public String             postCode                      = "";

    private String            currentVersion;

    private String            latestVersion;

    /**
     * Basket contents. addBasket merges into this collection in place, but updateBasket and
     * clearAllBasket swap in a new list. Any holder of the old reference, such as a BasketDialog
     * opened earlier, keeps the old items.
     */
    public Collection<OrderItem>    orderItems                      = new LinkedList<>();

    private String urlOfAppFromPlayStore = "";

    private ProgressDialog mProgressBar;

    /**
     * Tracks the drawer's login state. updateNavigationViewIsLogin sets it true and
     * updateNavigationViewIsLogout sets it false, and onSaveInstanceState writes it to preferences
     * under isLogin.
     */
    public boolean          isLogin                       = false;

    /**
     * When true, the find and show-restaurants buttons skip the post-code and city checks and open
     * the location-based store dialog straight away. setUI sets it from the company and brand.
     */
    private boolean         isEnableLocation              = false;

    /**
     * When true, no post code is needed. For restaurants the buttons then call
     * getBranchesOrderNow, which sends empty location filters, instead of validating the field or
     * the city and area.
     */
    private boolean         isHidePostCode                = false;

    /**
     * Set by setUI for the CITYPOLYGON, POLYGON, RADIUS_KILOMETRES and RADIUS_MILES zone types. It
     * makes the show-restaurants button start the chain of permission, device location, branch
     * list and map picker.
     */
    private boolean         isCityPolygon                 = false;

    /**
     * Copy of the company's zone type, taken in setUI. getBranches reads it to choose the message
     * shown when no branch matches.
     */
    public String           deliveryZoneType              = "";

    private LinearLayout    lnCity;
    private LinearLayout    lnArea;

    /**
     * Chosen through setCity and setArea. setCity clears area, so an area from another city can't
     * stay selected. Both may be null; the searches then send empty names in their place.
     */
    public City               city;
    public Area               area;
    private TextView          tvCity;
    private TextView          tvArea;

    /**
     * Remembered-login values, loaded in getSharedPreferences. onSaveInstanceState saves only the
     * flag and the user name back to storage.
     */
    public boolean            isRemember                    = false;
    public String             userNameRemember              = "";
    public String             passwordRemember              = "";

    public Collection<City>   cities                        = new LinkedList<>();
    public Collection<Area>   areas                         = new LinkedList<>();

    public Collection<Integer> listPosition                 = new LinkedList<>();

    public Collection<String> listPosition2                 = new LinkedList<>();

    /**
     * company is null until setUI runs. The non-cancelable progress dialog from findCompany covers
     * the screen until then, and the screen closes if loading fails. branch is overwritten by
     * every branch lookup, and checkout, contact support and calls read it.
     */
    public Company             company;
    public Branch              branch;

    public int menuId = -1;
    public int branchId = -1;

    /**
     * languageCountry holds a language_country pair such as en_GB. intLanguage is that pair's
     * 1-based position in the company's locale list, and 0 if no locale matched. setCity and
     * setArea use the values 2 and 3 to pick the second and third localized names.
     */
    public String languageCountry = "";
    public int intLanguage = 0;

    private String languageCountrySetting = "";

    /**
     * The logged-in customer and the branch saved with it. updateNavigationViewIsLogin assigns
     * both, and onSaveInstanceState and resetSharedPreferences write them to preferences as JSON.
     */
    public Customer customer;

    public Branch branchCustomer;

    private boolean mLocationPermissionGranted = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this instance out of the static list so the list doesn't hold a destroyed
        // activity.
        instances.remove(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also removes the instance once its window is detached, which can happen before
        // onDestroy. A second removal in onDestroy then finds nothing to remove.
        instances.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so Facebook app events see each foreground period.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves login state to the default shared preferences instead of the Bundle.
        // getSharedPreferences reads it back during setUI. Gson writes a null customer or branch
        // as the text null, which reads back as null.
        super.onSaveInstanceState(outState);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        Gson gson = new Gson();
        String json = gson.toJson(customer);
        String json2 = gson.toJson(branchCustomer);
        editor.putString("customer", json);
        editor.putString("branchCustomer", json2);
        editor.putBoolean("isLogin", isLogin);
        editor.putBoolean("isRemember", isRemember);
        editor.putString("userNameRemember", userNameRemember);
        // The password is kept only while the app runs, never written to storage.
        editor.remove("passwordRemember");
        editor.apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the screen is not rebuilt. updateLanguage restarts with
        // getIntent, so it uses the latest intent received.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the instance before anything else, so the list covers it even if a later setup
        // step fails.
        instances.add(this);

        //Facebook init
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Starts the live-chat SDK with the key held in the string resources; both the hidden
        // button and the Live Chat drawer entry open its chat screen.
        ZopimChat.init(getString(R.string.zopim_key));

        // Crash reporting through Fabric with debug mode off. It is set up here, before the layout
        // is inflated.
        final Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(false)
                .build();

        Fabric.with(fabric);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the toolbar title so only the banner and icons show.
        getSupportActionBar().setTitle(null);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The chat button is hidden; its listener only acts if some other code makes it visible.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),ZopimChatActivity.class));
            }
        });
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's menu icon to the drawer. syncState makes the icon match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //Get IDs
        imgTopBanner          = (ImageView)          findViewById(R.id.img_top_banner);
        imgBottomBanner       = (ImageView)          findViewById(R.id.img_bottom_banner);
        lnContainer           = (LinearLayout)       findViewById(R.id.ln_container);
        lnTopBanner           = (LinearLayout)       findViewById(R.id.ln_top_banner);
        scrZipcode            = (LinearLayout)       findViewById(R.id.scr_zipcode);
        btnFind               = (Button)             findViewById(R.id.btn_find);
        tilPostCode           = (TextInputLayout)    findViewById(R.id.text_input_post_code);
        edtPostCode           = (EditText)           findViewById(R.id.edt_post_code);
        tvEnterPostCode       = (TextView)              findViewById(R.id.tv_enter_postcode);
        tvChooseLocation      = (TextView)              findViewById(R.id.tv_choose_location);
        btnFind.setOnClickListener(this);
        scrCityArea           = (LinearLayout)       findViewById(R.id.scr_city_area);
        lnCity                = (LinearLayout)       findViewById(R.id.ln_city);
        lnArea                = (LinearLayout)       findViewById(R.id.ln_area);
        tvCity                = (TextView)           findViewById(R.id.tv_city);
        tvArea                = (TextView)           findViewById(R.id.tv_area);
        if("BRAND 01".equals("BRAND 02")){
            // Font overrides walk every view under the window's root, so they must run after
            // setContentView has inflated the layout.
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
            Util.overrideFonts(getApplicationContext(),rootView);
        }

        if("BRAND 01".equals("BRAND 03")){
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
            Util.overrideFontsBodoni(getApplicationContext(),rootView);
        }
        if("BRAND 01".equals("BRAND 04")){
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
            Util.overrideFontsBaskerville(getApplicationContext(),rootView);
        }

        if("BRAND 01".equals("BRAND 05")){
            imgTopBanner.setImageResource(R.drawable.img_top_banner2);
            toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary2));
            lnContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            lnTopBanner.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary2));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lnTopBanner.setLayoutParams(params);
        }

        if("BRAND 01".equals("BRAND 06") || "BRAND 01".equals("BRAND 07") || "BRAND 01".equals("BRAND 08") || "BRAND 01".equals("BRAND 09") || "BRAND 01".equals("BRAND 10") || "BRAND 01".equals("BRAND 11")){
            lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
            imgBottomBanner.setVisibility(View.INVISIBLE);
            edtPostCode.setTextColor(getResources().getColor(R.color.black));
            tilPostCode.setBackground(getResources().getDrawable(R.drawable.border_box_white_translation));
            tvEnterPostCode.setGravity(Gravity.CENTER);
        }

        if("BRAND 01".equals("BRAND 12")){
            lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
            imgBottomBanner.setVisibility(View.INVISIBLE);
            edtPostCode.setTextColor(getResources().getColor(R.color.black));
            tilPostCode.setBackground(getResources().getDrawable(R.drawable.border_box_white_translation));
            tvEnterPostCode.setGravity(Gravity.CENTER);
            findViewById(R.id.ln_postcode).setBackground(getResources().getDrawable(R.drawable.border_empirechinese));
        }

        if("BRAND 01".equals("BRAND 13")){
            lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
            imgBottomBanner.setVisibility(View.INVISIBLE);
            tvEnterPostCode.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp. The negative top value pulls the post-code box up
            // over the view above it.
            params.setMargins(10, -10, 10, 100);
            findViewById(R.id.ln_postcode).setLayoutParams(params);
            btnFind.setBackground(getResources().getDrawable(R.drawable.border_button_white));
            btnFind.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // Applies to every brand and runs after the brand blocks above, so it replaces the
        // background, bottom banner, label gravity and post-code margins those blocks set. Brand
        // blocks below can still change them again.
        lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
        imgBottomBanner.setVisibility(View.INVISIBLE);
        tvEnterPostCode.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, -10, 10, 100);
        findViewById(R.id.ln_postcode).setLayoutParams(params);

        if("BRAND 01".equals("BRAND 14")){
            imgBottomBanner.setVisibility(View.GONE);
        }

        if("BRAND 01".equals("BRAND 15")){
            lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
            imgBottomBanner.setVisibility(View.INVISIBLE);
            tvEnterPostCode.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams postcodeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            postcodeParams.setMargins(10, -10, 10, 100);
            findViewById(R.id.ln_postcode).setLayoutParams(postcodeParams);
            // Full-width banner that keeps the image's height; FIT_XY stretches the picture to
            // fill those bounds.
            FrameLayout.LayoutParams paramsIMG = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            postcodeParams.setMargins(0, 0, 0, 0);
            imgTopBanner.setLayoutParams(paramsIMG);
            imgTopBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if("BRAND 01".equals("BRAND 16")){
            lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
            imgBottomBanner.setVisibility(View.INVISIBLE);
        }

        if("BRAND 01".equals("BRAND 17")){
            FrameLayout.LayoutParams paramsIMG = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsIMG.setMargins(0, 0, 0, 0);
            imgTopBanner.setLayoutParams(paramsIMG);
            imgTopBanner.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams paramsIMG2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsIMG2.setMargins(0, 20, 0, 0);
            imgBottomBanner.setLayoutParams(paramsIMG2);
            imgBottomBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if("BRAND 01".equals("BRAND 18")){
            LinearLayout.LayoutParams paramsIMG = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsIMG.setMargins(0, 0, 0, 0);
            imgBottomBanner.setLayoutParams(paramsIMG);
            imgBottomBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if("BRAND 01".equals("BRAND 19")){
            LinearLayout.LayoutParams paramsIMG = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsIMG.setMargins(0, 0, 0, 0);
            imgBottomBanner.setLayoutParams(paramsIMG);
            imgBottomBanner.setScaleType(ImageView.ScaleType.FIT_XY);

            lnTopBanner.setBackground(getResources().getDrawable(R.drawable.pic_top));
            tvEnterPostCode.setGravity(Gravity.CENTER);
        }

        if("BRAND 01".equals("BRAND 20")){
            lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
            lnTopBanner.setVisibility(View.INVISIBLE);
        }

        if("BRAND 01".equals("BRAND 02")){
            lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
        }

        if("BRAND 01".equals("BRAND 21") || "BRAND 01".equals("BRAND 22") || "BRAND 01".equals("BRAND 23")){
            lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
            imgBottomBanner.setVisibility(View.INVISIBLE);
            tvEnterPostCode.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams postcodeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            postcodeParams.setMargins(10, -10, 10, 100);
            findViewById(R.id.ln_postcode).setLayoutParams(postcodeParams);

            // Keeps the banner's current width and height but drops its margins, then turns the
            // result into FrameLayout parameters for the banner.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(imgTopBanner.getLayoutParams());
            marginLayoutParams.setMargins(0, 0, 0, 0);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginLayoutParams);
            imgTopBanner.setLayoutParams(layoutParams);
        }
        if("BRAND 01".equals("BRAND 24")){
            lnContainer.setBackground(getResources().getDrawable(R.drawable.background_main));
            imgBottomBanner.setVisibility(View.INVISIBLE);
            tvEnterPostCode.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams postcodeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            postcodeParams.setMargins(10, -10, 10, 100);
            findViewById(R.id.ln_postcode).setLayoutParams(postcodeParams);
            FrameLayout.LayoutParams paramsIMG = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsIMG.setMargins(0, 0, 0, 0);
            imgTopBanner.setLayoutParams(paramsIMG);
            imgTopBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if("BRAND 01".equals("BRAND 25")){
            btnFind.setBackground(getResources().getDrawable(R.drawable.border_button_white));
            btnFind.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        if("BRAND 01".equals("BRAND 26")){
            btnFind.setBackground(getResources().getDrawable(R.drawable.border_button_white));
            btnFind.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // Navigation View
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer clicks go to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        // Menu items are kept as fields so updateNavigationViewIsLogin and
        // updateNavigationViewIsLogout can show or hide them as the login state changes.
        itemOrder                   = navigationView.getMenu().findItem(R.id.nav_order);
        itemHistoryOrder            = navigationView.getMenu().findItem(R.id.nav_history_order);
        itemLogin                   = navigationView.getMenu().findItem(R.id.nav_log_in);
        itemCreateAccount           = navigationView.getMenu().findItem(R.id.nav_create_account);
        itemLogout                  = navigationView.getMenu().findItem(R.id.nav_log_out);
        itemUserInfo                = navigationView.getMenu().findItem(R.id.nav_user_info);
        itemUpdatePassword          = navigationView.getMenu().findItem(R.id.nav_update_password);
        itemHelpSupport             = navigationView.getMenu().findItem(R.id.nav_help_support);
        itemPrivacyTerms            = navigationView.getMenu().findItem(R.id.nav_privacy_terms);
        itemMarketingPreferences    = navigationView.getMenu().findItem(R.id.nav_marketing_preferences);
        itemDeleteAccount           = navigationView.getMenu().findItem(R.id.nav_delete_account);
        itemChangeLanguage          = navigationView.getMenu().findItem(R.id.nav_change_language);
        itemLiveChat                = navigationView.getMenu().findItem(R.id.nav_live_chat);
        itemContactSupport          = navigationView.getMenu().findItem(R.id.nav_contact_support);
        itemDeliveryAddress         = navigationView.getMenu().findItem(R.id.nav_delivery_address);
        itemSetting                 = navigationView.getMenu().findItem(R.id.nav_setting);
        itemPowered                 = navigationView.getMenu().findItem(R.id.nav_powered);
        // The drawer header holds the user's name and email. The logout and login updates also
        // resize it and change whether it shows.
        navHeaderView               = navigationView.getHeaderView(0);
        lnHeader                    = (LinearLayout)       navHeaderView.findViewById(R.id.ln_header);
        tvName                      = (TextView)           navHeaderView.findViewById(R.id.tv_name);
        tvMail                      = (TextView)           navHeaderView.findViewById(R.id.tv_mail);
        btnShowRestaurants          = (Button)             findViewById(R.id.btn_show_restaurants);
        btnShowRestaurants.setOnClickListener(this);

        lnCity.setOnClickListener(this);
        lnArea.setOnClickListener(this);

        // Last step of onCreate. Anything that needs the company waits for findCompany, which
        // checkInternet starts only when a connection exists.
        checkInternet();
    }

    /**
     * Restores saved state and sets up the drawer. It reads the remembered login fields and the
     * language, derives intLanguage from the company's locale list, and then builds the drawer in
     * logged-in or logged-out form. setUI calls it after assigning company, because the language
     * fallback and the change-language item both read company.
     */
    private void getSharedPreferences(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        String json = sharedPref.getString("customer", "");
        String json2 = sharedPref.getString("branchCustomer", "");
        boolean isLoggedin = sharedPref.getBoolean("isLogin", false);
        isRemember=sharedPref.getBoolean("isRemember", false);
        userNameRemember=sharedPref.getString("userNameRemember", "");
        passwordRemember=sharedPref.getString("passwordRemember", "");
        languageCountry=sharedPref.getString("languageCountry","");
        // With no saved language, the first company locale whose language equals the app's
        // language resource supplies the pair. For example, language en with country GB gives
        // en_GB.
        if (languageCountry.equals("")){
            if (company != null && company.getLanguageLocales()!=null) {
                for (int i = 0; i < company.getLanguageLocales().size(); i++) {
                    LanguageLocale languageLocale = (LanguageLocale) company.getLanguageLocales().toArray()[i];
                    if (languageLocale.getLanguage().equals(getResources().getString(R.string.language))) {
                        languageCountry = languageLocale.getLanguage() + "_" + languageLocale.getCountry();
                        break;
                    }
                }
            }
        }
        // The match ignores case and is 1-based. With locales [de_DE, en_GB] and languageCountry
        // en_gb, the match is at i = 1, so intLanguage becomes 2. If nothing matches, intLanguage
        // keeps its starting value of 0.
        if (company!=null && company.getLanguageLocales()!=null) {
            for (int i = 0; i < company.getLanguageLocales().size(); i++) {
                LanguageLocale languageLocale = (LanguageLocale) company.getLanguageLocales().toArray()[i];
                String language = languageLocale.getLanguage() + "_" + languageLocale.getCountry();
                if (language.toLowerCase().equals(languageCountry.toLowerCase())) {
                    intLanguage = i + 1;
                    break;
                }
            }
        }
        // Gson turns the empty default strings into null, so a first run gives a null customer and
        // branch.
        Customer savedCustomer = gson.fromJson(json, Customer.class);
        Branch savedBranchCustomer = gson.fromJson(json2, Branch.class);
        if (isLoggedin) {
            updateNavigationViewIsLogin(savedBranchCustomer,savedCustomer);
        } else {
            updateNavigationViewIsLogout();
        }
    }

    /**
     * Gate for startup. Without a connection it shows a dialog whose only button closes the
     * activity; with one it loads the company.
     */
    private void checkInternet(){
        checkConnectInternet = new CheckConnectInternet(getApplicationContext());
        if (!checkConnectInternet.checkMobileInternetConnect()) {
            showNoConnect();
        } else {
            findCompany();
        }
    }

    private void showNoConnect() {
        // Cannot be cancelled, so the only way out is OK, which finishes the activity.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.no_internet))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Loads the company on an AsyncTask behind a non-cancelable progress dialog. If the request
     * throws, doInBackground returns null, and onPostExecute then shows a toast and finishes the
     * activity, since the screen can't be built without a company. On success it calls setUI
     * before closing the dialog.
     */
    private void findCompany() {

        mProgressBar = new ProgressDialog(this);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
        mProgressBar.show();

        final CompanyService companyService = new CompanyService();

        companyService.setRestTemplate(new RestTemplate());

        AsyncTask<Void, Void, Company> asyncTask = new AsyncTask<Void, Void, Company>() {

            @Override
            protected Company doInBackground(Void... arg0) {
                try {
                    // The company id is a fixed value here; the branch queries below pass the same
                    // value.
                    return companyService.findById(73);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Company company) {

                // The task can finish after the activity has started closing; in that case the
                // result is dropped so no views on a closing screen are touched.
                if (isFinishing()) {
                    return;
                }

                if (company != null) {
                    setUI(company);
                    mProgressBar.cancel();
                } else {
                    Toast.makeText(getApplicationContext(),"RESPONSE ERROR",Toast.LENGTH_LONG).show();
                    mProgressBar.cancel();
                    finish();
                }
            }
        };

        asyncTask.execute((Void)null);
    }

    /**
     * Shapes the screen around the loaded company and picks one of three layouts by zone type.
     * CITYAREA shows the city and area pickers. The polygon and radius types hide those pickers
     * and use the map flow. Any other type shows the post-code field. The flags set here decide
     * what onClick does. The method then restores preferences and may start push notifications.
     */
    private void setUI(Company company){

        // Starts the app-version check. It runs in the background while the rest of setUI
        // continues.
        getCurrentVersion();

        // Uses the company's sales name in the footer entry, or a fixed name when the company has
        // none.
        itemPowered.setTitle(company.getSalesCompanyName() != null ? "Powered by " + company.getSalesCompanyName() : "Powered by Sample Vendor");

        if("BRAND 01".equals("BRAND 20")){
            lnTopBanner.setVisibility(View.INVISIBLE);
        }else{
            lnTopBanner.setVisibility(View.VISIBLE);
        }

        // Must be assigned before getSharedPreferences below, which reads the company's locales.
        this.company = company;
        deliveryZoneType = company.getDeliveryZoneType();
        if(deliveryZoneType.equals("CITYAREA")){

            scrZipcode.setVisibility(View.GONE);
            scrCityArea.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lnTopBanner.setLayoutParams(params);
            // For these brands the city and area rows are hidden and isHidePostCode is set, so
            // show-restaurants goes straight to the order-now search.
            if("BRAND 01".equals("BRAND 27") || "BRAND 01".equals("BRAND 28")){
                isHidePostCode = true;
                tvChooseLocation.setVisibility(View.GONE);
                lnCity.setVisibility(View.GONE);
                lnArea.setVisibility(View.GONE);
            }
            if("BRAND 01".equals("BRAND 29")){
                isEnableLocation = true;
                tvChooseLocation.setVisibility(View.INVISIBLE);
                lnCity.setVisibility(View.GONE);
                lnArea.setVisibility(View.GONE);
                btnShowRestaurants.setText(getResources().getString(R.string.btn_order_now));
            }
        }else {

            // Zone types served by a point on a map. The city and area rows stay hidden, and
            // isCityPolygon sends the show-restaurants button into the location flow.
            if (deliveryZoneType.equals("CITYPOLYGON") || deliveryZoneType.equals("POLYGON") || deliveryZoneType.equals("RADIUS_KILOMETRES") || deliveryZoneType.equals("RADIUS_MILES")) {

                isCityPolygon = true;
                scrZipcode.setVisibility(View.GONE);
                scrCityArea.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                isHidePostCode = true;
                tvChooseLocation.setVisibility(View.GONE);
                lnCity.setVisibility(View.GONE);
                lnArea.setVisibility(View.GONE);
                // The button label depends on the company type: restaurants go straight to
                // ordering, and other types search for stores.
                if (company.getCompanyType().equals("RESTAURANT")) {
                    btnShowRestaurants.setText(getResources().getString(R.string.btn_order_now));
                } else {
                    btnShowRestaurants.setText(getResources().getString(R.string.find_stores));
                }
            } else {
                if(!"BRAND 01".equals("BRAND 14")){
                    // Height 0 with weight 1 makes the banner take all leftover height, which
                    // pushes the post-code block to the bottom.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
                    lnTopBanner.setLayoutParams(params);
                }
                scrZipcode.setVisibility(View.VISIBLE);
                scrCityArea.setVisibility(View.GONE);

                // For the brands listed here, the zip-code screen keeps its post-code field and
                // default button text. Other brands go on to the per-company checks below.
                if ("BRAND 01".equals("BRAND 30") || "BRAND 01".equals("BRAND 31") ||
                        "BRAND 01".equals("BRAND 32") || "BRAND 01".equals("BRAND 16") || "BRAND 01".equals("BRAND 01") || "BRAND 01".equals("BRAND 11") || "BRAND 01".equals("BRAND 17") || "BRAND 01".equals("BRAND 33")) {

                } else {
                    // One company, matched by its id, switches to the location-based store dialog
                    // and hides the post-code field completely.
                    if (company.getId().toString().equals("115")) {
                        isEnableLocation = true;
                        tilPostCode.setVisibility(View.GONE);
                        tvEnterPostCode.setVisibility(View.GONE);
                        btnFind.setText(getResources().getString(R.string.btn_order_now));
                    } else {
                        // Restaurants outside the excluded brands hide the post code. INVISIBLE
                        // keeps the field's space in the layout, so the button doesn't move when
                        // the label changes.
                        if (company.getCompanyType().equals("RESTAURANT") && !"BRAND 01".equals("BRAND 34") && !"BRAND 01".equals("BRAND 06") && !"BRAND 01".equals("BRAND 35")) {
                            isHidePostCode = true;
                            tilPostCode.setVisibility(View.INVISIBLE);
                            tvEnterPostCode.setVisibility(View.INVISIBLE);
                            btnFind.setText(getResources().getString(R.string.btn_order_now));
                            if ("BRAND 01".equals("BRAND 36")) {
                                isEnableLocation = true;
                            }
                        }
                    }
                }
            }
        }

        // Runs after the layout flags are set, so the drawer and language reflect both the saved
        // state and the loaded company.
        getSharedPreferences();

        // Starts OneSignal only if the first ONESIGNAL integration has an app_id parameter and the
        // company allows client push notifications. Both breaks stop at that first ONESIGNAL
        // entry, even when it has no app_id.
        if(company.getCompanyIntegrations()!=null && company.getCompanyIntegrations().size()>0){
            for(CompanyIntegration companyIntegration : company.getCompanyIntegrations()){
                if(companyIntegration.getVendorName().equals("ONESIGNAL")){
                    for(CompanyIntegrationParam companyIntegrationParam : companyIntegration.getCompanyIntegrationParams()){
                        if(companyIntegrationParam.getKey().equals("app_id")){
                            if (company.isClientSendPushNotification()) {
                                OneSignal.init(this, "", companyIntegrationParam.getValue());
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Refreshes the basket badge from orderItems. Each line adds product price times quantity, and
     * each option on the line adds its option price times quantity. For example, a 5.00 product at
     * quantity 2 with one 1.50 option gives 10.00 + 3.00 = 13.00. The menu must already exist,
     * because itemBasket and both badge text views come from onCreateOptionsMenu.
     */
    public void setBasket(){

        if(orderItems.size() > 0){
            itemBasket.setVisible(false);
        }else{
            itemBasket.setVisible(false);
        }

        double price = 0;
        for(int i=0; i<orderItems.size(); i++){

            OrderItem orderItem = (OrderItem) orderItems.toArray()[i];
            price += orderItem.getProduct().getPrice().doubleValue() * orderItem.getQuantity();

            for(int j=0; j<orderItem.getOrderItemOptions().size(); j++){

                OrderItemOption orderItemOption = (OrderItemOption) orderItem.getOrderItemOptions().toArray()[j];

                if (orderItemOption.getOption()!=null){
                    if(orderItemOption.getOption().getOptionGroups()!=null && orderItemOption.getOption().getOptionGroups().size()>0){
                        price += (orderItemOption.getOption().getPrice().doubleValue()*orderItem.getQuantity());
                    }else {
                        price += (orderItemOption.getOption().getPrice().doubleValue()*orderItem.getQuantity());
                    }
                }else {
                    price += (orderItem.getProduct().getPrice().doubleValue()) * orderItem.getQuantity();
                }
            }
        }
        // The item count is the total quantity, not the number of lines: two lines at quantities 2
        // and 3 show 5.
        int amount = 0;
        for (OrderItem orderItem:orderItems){
            amount = amount + orderItem.getQuantity();
        }
        tvAmountBasket.setText(amount+"");
        // Formats the total using the company's currency settings, so company must already be
        // loaded.
        tvPriceBasket.setText(Util.convertStringCurrencyFomatter(this, company, price));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // If the drawer is open, Back closes it; only a second Back leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        itemBasket = menu.findItem(R.id.action_cart);

        View viewCart = menu.findItem(R.id.action_cart).getActionView();

        viewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasketDialog dialog = new BasketDialog(orderItems);
                dialog.show(getSupportFragmentManager(), "");
            }
        });

        tvAmountBasket = (TextView) viewCart.findViewById(R.id.tv_amount_basket);
        tvPriceBasket = (TextView) viewCart.findViewById(R.id.tv_basket);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_order) {
        } else if (id == R.id.nav_history_order) {
            OrderHistoryDialog dialog = new OrderHistoryDialog(customer, false);
            dialog.show(getSupportFragmentManager(), "order_history");
        } else if (id == R.id.nav_log_in) {
            LoginDialog dialog = new LoginDialog(false);
            dialog.show(getSupportFragmentManager(), "");
        } else if (id == R.id.nav_create_account) {
            CreateAccountDialog dialog = new CreateAccountDialog(company, false);
            dialog.show(getSupportFragmentManager(), "");
        } else if (id == R.id.nav_delivery_address) {
            DeliveryAddressDialog dialog = new DeliveryAddressDialog(customer);
            dialog.show(getSupportFragmentManager(), "");
        } else if (id == R.id.nav_user_info) {

            UserInfoDialog dialog = new UserInfoDialog(customer);
            dialog.show(getSupportFragmentManager(), "");

        } else if (id == R.id.nav_update_password) {
            ChangePasswordDialog dialog = new ChangePasswordDialog(branchCustomer, customer);
            dialog.show(getSupportFragmentManager(), "");

        } else if (id == R.id.nav_live_chat) {
            startActivity(new Intent(this, ZopimChatActivity.class));

        } else if (id == R.id.nav_contact_support) {
            ContactUsDialog dialog = new ContactUsDialog(branch);
            dialog.show(getSupportFragmentManager(), "");
        } else if (id == R.id.nav_log_out) {
            // Saves the session with isLogin false, so a restart comes up logged out. The customer
            // and branchCustomer fields stay set in memory and are written out again as JSON.
            resetSharedPreferences();

            updateNavigationViewIsLogout();
            Toast.makeText(getApplicationContext(), "Logout Success", Toast.LENGTH_LONG).show();
        }
        else if (id == R.id.nav_setting || id == R.id.nav_change_language) {
            // Settings and change-language open the same dialog with the company's locale list, so
            // company must be loaded.
            SettingDialog dialog = new SettingDialog(company.getLanguageLocales(),0);
            dialog.show(getSupportFragmentManager(), "");
        }
        else if (id == R.id.nav_privacy_terms) {
            PrivacyTermsDialog dialog = new PrivacyTermsDialog();
            dialog.show(getSupportFragmentManager(), "");
        }
        else if (id == R.id.nav_marketing_preferences) {

            MarketingPreferencesDialog dialog = new MarketingPreferencesDialog(customer,company);
            dialog.show(getSupportFragmentManager(), "");

        }
        else if (id == R.id.nav_delete_account) {

            DeleteAccountDialog dialog = new DeleteAccountDialog(customer);
            dialog.show(getSupportFragmentManager(), "delete_account");

        }else if (id == R.id.nav_powered) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example")));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void updateLanguage(Context context, String lang) {
        // Sets the locale through the application's locale manager, then restarts this activity
        // with its own intent so resources load in the new language. finish only schedules the
        // teardown, so saveLocale below still runs.
        MainApplication.localeManager.setNewLocale(this, lang);
        Intent refresh = getIntent();
        finish();
        startActivity(refresh);
        saveLocale(lang);
    }

    /**
     * Writes the choice to two stores: the lang argument and languageCountry go to CommonPrefs,
     * and languageCountry alone goes to the default preferences, which getSharedPreferences reads.
     * The value written is the field, not lang, so a caller that changes the language must update
     * languageCountry first.
     */
    public void saveLocale(String lang) {
        SharedPreferences.Editor editor = getSharedPreferences("CommonPrefs", MODE_PRIVATE).edit();
        editor.putString("Language", lang);
        editor.putString("languageCountry",languageCountry);
        editor.apply();


        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor1.putString("languageCountry", languageCountry);
        editor1.apply();
    }

    /**
     * Marks the saved session as logged out but keeps the customer and branch JSON. Logout and
     * deleteAcount both use it.
     */
    private void resetSharedPreferences(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        Gson gson = new Gson();
        String json = gson.toJson(customer);
        String json2 = gson.toJson(branchCustomer);
        editor.putString("customer", json);
        editor.putString("branchCustomer", json2);
        editor.putBoolean("isLogin", false);
        editor.apply();

    }

    @Override
    public void onClick(View view) {

        if(view == btnFind){

            if(isEnableLocation){

                // The location-based dialog gets the post code and the city and area names, with
                // empty strings for those not chosen.
                new NewSelectStoreWithLocationDialog(postCode,city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
            }else {

                if (!isHidePostCode) {

                    // Closes the keyboard before validating, so an error message isn't hidden
                    // behind it.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(scrZipcode.getWindowToken(), 0);

                    // Clears the previous error first, so a valid retry doesn't keep showing the
                    // old message.
                    tilPostCode.setErrorEnabled(false);
                    postCode = edtPostCode.getText().toString();
                    if(postCode.equals("")){
                        tilPostCode.setErrorEnabled(true);
                        tilPostCode.setError(getResources().getString(R.string.postcode_required));
                    }else {
                        // A code shorter than five characters is refused unless the zone type is
                        // ZIPCODE. For example, 123 fails for other zone types but passes for
                        // ZIPCODE. An empty field is caught by the check above before this one.
                        if(postCode.length() < 5 && !company.getDeliveryZoneType().equals("ZIPCODE")){
                            tilPostCode.setErrorEnabled(true);
                            tilPostCode.setError(getResources().getString(R.string.postcode_invalid_length));
                        }else {
                            if (checkConnectInternet.checkMobileInternetConnect()) {
                                if (company.getCompanyType().equals("RESTAURANT")) {

                                    // For restaurants the progress dialog opens here, and the task
                                    // chain closes it: checkisFullPostCode either shows an error
                                    // and closes it, or calls getBranches, which closes it when
                                    // that search finishes.
                                    mProgressBar = new ProgressDialog(view.getContext());
                                    mProgressBar.setCancelable(false);
                                    mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
                                    mProgressBar.show();

                                    checkisFullPostCode();
                                } else {
                                    if (!"BRAND 01".equals("BRAND 05") &&
                                            !"RESTAURANT".equals("GROCERYPORTAL")) {
                                        new NewSelectStoreDialog(postCode, city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
                                    } else {
                                        new SelectStoreMoreBranchDialog(postCode, city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Internet not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(scrZipcode.getWindowToken(), 0);

                    tilPostCode.setErrorEnabled(false);
                    // With the post code hidden, the field is read but not checked, and
                    // getBranchesOrderNow doesn't use it.
                    postCode = edtPostCode.getText().toString();
                    if (checkConnectInternet.checkMobileInternetConnect()) {

                        if (company.getCompanyType().equals("RESTAURANT")) {
                            mProgressBar = new ProgressDialog(view.getContext());
                            mProgressBar.setCancelable(false);
                            mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
                            mProgressBar.show();

                            getBranchesOrderNow();
                        } else {
                            if (!"BRAND 01".equals("BRAND 05") &&
                                    !"RESTAURANT".equals("GROCERYPORTAL")) {
                                new NewSelectStoreDialog(postCode,city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
                            } else {
                                new SelectStoreMoreBranchDialog(postCode, city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }else if(view == lnCity){

            // Picking a city calls back into setCity, which also clears any area already chosen.
            SelectCityDialog cityDialog = new SelectCityDialog(false);
            cityDialog.show(getSupportFragmentManager(), "");

        }else if(view == lnArea){

            // Areas are listed by city id, so a city must be chosen before the area picker can
            // open.
            if(city != null){
                SelectAreaDialog areaDialog = new SelectAreaDialog(city.getId(),false);
                areaDialog.show(getSupportFragmentManager(), "");
            }else {
                Toast.makeText(getApplicationContext(), getString(R.string.city_required), Toast.LENGTH_LONG).show();
            }
        }else if(view == btnShowRestaurants){

            if(isCityPolygon){
                // Map flow: permission, then device location, then the company's branches, then
                // the map picker. Each step starts the next.
                getLocationPermission();
            }else {
                if (!isEnableLocation) {
                    if (!isHidePostCode) {
                        // Both selections are required. A missing area and a missing city give
                        // different messages, and the city message is shown when both are missing.
                        if (city != null) {
                            if (area != null) {
                                if (checkConnectInternet.checkMobileInternetConnect()) {
                                    if (company.getCompanyType().equals("RESTAURANT")) {

                                        mProgressBar = new ProgressDialog(view.getContext());
                                        mProgressBar.setCancelable(false);
                                        mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
                                        mProgressBar.show();

                                        getBranches();
                                    } else {
                                        if (!"BRAND 01".equals("BRAND 05") &&
                                                !"RESTAURANT".equals("GROCERYPORTAL")) {
                                            new NewSelectStoreDialog(postCode, city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
                                        } else {
                                            new SelectStoreMoreBranchDialog(postCode, city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.area_required), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.city_area_required), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Same as the hidden-post-code path of the find button: restaurants fetch
                        // branches without location filters, and other types open a store dialog.
                        if (checkConnectInternet.checkMobileInternetConnect()) {
                            if (company.getCompanyType().equals("RESTAURANT")) {

                                mProgressBar = new ProgressDialog(view.getContext());
                                mProgressBar.setCancelable(false);
                                mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
                                mProgressBar.show();

                                getBranchesOrderNow();

                            } else {
                                if (!"BRAND 01".equals("BRAND 05") &&
                                        !"RESTAURANT".equals("GROCERYPORTAL")) {
                                    new NewSelectStoreDialog(postCode, city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
                                } else {
                                    new SelectStoreMoreBranchDialog(postCode, city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {

                        new NewSelectStoreWithLocationDialog(postCode,city != null ? city.getCity() : "", area != null ? area.getArea() : "").show(getSupportFragmentManager(), "select_store_dialog");
                }
            }
        }
    }

    /**
     * If permission is already granted, this goes straight to getDeviceLocation. Otherwise the
     * answer arrives in onRequestPermissionsResult, which continues the same way when permission
     * is granted.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
            getDeviceLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    /**
     * If no location fix is available it passes null, and findBranchesByCompanyId then starts the
     * picker at the first branch instead.
     */
    private void getDeviceLocation() {
        GPSTracker gpsTracker = new GPSTracker(this);
        if (!gpsTracker.canGetLocation()) {
            findBranchesByCompanyId(null);
        }else {
            LatLng currentLatLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            findBranchesByCompanyId(currentLatLng);
        }
    }

    /**
     * Opens the map picker with an optional start point, the company type and whether any branch
     * offers collection. The picked point comes back to onActivityResult under
     * PLACE_PICKER_CITYPOLEGON.
     */
    private void openMapPicker(LatLng latLng, boolean isCollection){
        Intent intent = new Intent(MainActivity.this, SearchPlaceOnMapActivity.class);
        intent.putExtra("LATLNG", latLng);
        intent.putExtra("TYPE", company.getCompanyType());
        intent.putExtra("HAS_COLLECTION", isCollection);
        startActivityForResult(intent, PLACE_PICKER_CITYPOLEGON);
    }

    /**
     * Loads all branches of the company to set up the map picker. It turns collection on if any
     * branch supports it, and picks the start point: the device location when given, otherwise the
     * first branch's coordinates when both are non-empty, otherwise none. An empty branch list
     * still opens the picker with no point and collection off; only a failed request stops with a
     * toast.
     */
    private void findBranchesByCompanyId(LatLng latLng){

        mProgressBar = new ProgressDialog(this);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
        mProgressBar.show();

        final BranchService branchService = new BranchService();

        branchService.setRestTemplate(new RestTemplate());

        AsyncTask<Void, Void, Collection<Branch>> asyncTask = new AsyncTask<Void, Void, Collection<Branch>>() {

            @Override
            protected Collection<Branch> doInBackground(Void... arg0) {
                try {
                    return branchService.findBranchesByCompanyId(73);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Collection<Branch> branches) {

                if (isFinishing()) {
                    return;
                }

                if (branches != null) {

                    if(branches.size() > 0){
                        mProgressBar.cancel();

                        boolean isCollection = false;
                        for (Branch branch : branches) {
                            // Stops at the first branch with an active collection order type,
                            // since one is enough to offer collection in the picker.
                            if(Util.checkOrderTypeActive(branch, "COLLECTION")) {
                                isCollection = true;
                                break;
                            }
                        }

                        if(latLng == null){
                            Branch branch = (Branch) branches.toArray()[0];
                            LatLng latLng = null;
                            if(branch.getLatitude() != null && branch.getLongitude() != null && !branch.getLatitude().equals("") && !branch.getLongitude().equals("")){
                                // Branch coordinates are stored as strings, so "51.5" and "-0.12"
                                // become a LatLng of 51.5, -0.12.
                                latLng = new LatLng(Double.valueOf(branch.getLatitude()), Double.valueOf(branch.getLongitude()));
                            }
                            openMapPicker(latLng, isCollection);
                        }else {
                            openMapPicker(latLng, isCollection);
                        }
                    }else {
                        mProgressBar.cancel();
                        openMapPicker(null, false);
                    }
                } else {
                    mProgressBar.cancel();
                    Toast.makeText(getApplicationContext(), "RESPONSE ERROR", Toast.LENGTH_SHORT).show();

                }
            }
        };

        asyncTask.execute((Void)null);
    }

    /**
     * Used when no post code is needed. It asks for branches of the company's zone type with all
     * four location filters empty and opens the menu of the first branch returned. The caller's
     * progress dialog is closed on the result paths, either here or inside
     * moveToMenuScreenHasReview when the branch has reviews.
     */
    private void getBranchesOrderNow(){

        final BranchService branchService = new BranchService();

        branchService.setRestTemplate(new RestTemplate());

        AsyncTask<Void, Void, Collection<Branch>> asyncTask = new AsyncTask<Void, Void, Collection<Branch>>() {

            @Override
            protected Collection<Branch> doInBackground(Void... arg0) {
                try {
                    // The four empty strings leave out post-code, city and area filtering. The
                    // fixed id and the two numbers after it match those in getBranches.
                    return branchService.getBranchesWithDeliveryZoneType(company.getDeliveryZoneType(),"", "", "", "", 73,15,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Collection<Branch> branches) {

                if (isFinishing()) {
                    return;
                }

                if (branches != null) {

                    if(branches.size() > 0){
                         // Kept as the activity's branch, because checkout, contact support and
                         // the review lookup read this field later.
                         branch = (Branch) branches.toArray()[0];
                        if (branch.getHasReviews()){
                            moveToMenuScreenHasReview();
                        }else {
                            mProgressBar.cancel();
                            if ("BRAND 01".equals("BRAND 34") || "BRAND 01".equals("BRAND 37") || "BRAND 01".equals("BRAND 03") || "BRAND 01".equals("BRAND 26")) {
                                MenuDialog dialog = new MenuDialog(branch);
                                dialog.show(getSupportFragmentManager(), "store_dialog");
                            } else {
                                MenuDialog dialog = new MenuDialog(branch);
                                dialog.show(getSupportFragmentManager(), "store_dialog");
                            }
                        }
                    }else {
                        mProgressBar.cancel();
                        Toast.makeText(getApplicationContext(), "RESPONSE ERROR", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    mProgressBar.cancel();
                    Toast.makeText(getApplicationContext(), "RESPONSE ERROR", Toast.LENGTH_SHORT).show();

                }
            }
        };

        asyncTask.execute((Void)null);
    }

    /**
     * Asks the postcode service whether postCode is a complete code in the company's locale. true
     * continues to getBranches with the progress dialog still open. false shows an error on the
     * field. A failed request returns null and shows a toast. The dialog is closed only in those
     * last two cases.
     */
    private void checkisFullPostCode(){

        final PostCodeAnywhereService postCodeAnywhereService = new PostCodeAnywhereService();

        postCodeAnywhereService.setRestTemplate(new RestTemplate());

        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... arg0) {
                try {
                    return postCodeAnywhereService.isFullPostCode(Util.getCompanyLocale(company), postCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Boolean isFullPostCode) {

                if (isFinishing()) {
                    return;
                }

                // The result is a boxed Boolean, so null (a failed request) is checked before the
                // value is unboxed.
                if (isFullPostCode != null) {

                    if(isFullPostCode){
                        getBranches();
                    }else {
                        tilPostCode.setErrorEnabled(true);
                        tilPostCode.setError(getString(R.string.full_postcode_required));
                        mProgressBar.cancel();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"RESPONSE ERROR",Toast.LENGTH_LONG).show();
                    mProgressBar.cancel();
                }
            }
        };

        asyncTask.execute((Void)null);
    }

    /**
     * Searches branches of the company's zone type using the post code, in two argument slots, and
     * the city and area names, which are empty when not chosen. The first branch returned becomes
     * the activity's branch and its menu opens.
     */
    private void getBranches(){

        final BranchService branchService = new BranchService();

        branchService.setRestTemplate(new RestTemplate());

        AsyncTask<Void, Void, Collection<Branch>> asyncTask = new AsyncTask<Void, Void, Collection<Branch>>() {

            @Override
            protected Collection<Branch> doInBackground(Void... arg0) {
                try {
                    return branchService.getBranchesWithDeliveryZoneType(company.getDeliveryZoneType(),postCode,postCode, city != null ? city.getCity() : "", area != null ? area.getArea() : "", 73,15,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Collection<Branch> branches) {

                if (isFinishing()) {
                    return;
                }

                if (branches != null) {

                    if(branches.size() > 0){
                        branch = (Branch) branches.toArray()[0];
                        if (branch.getHasReviews()){
                            moveToMenuScreenHasReview();
                        }else {
                            mProgressBar.cancel();
                            MenuDialog dialog = new MenuDialog(branch);
                            dialog.show(getSupportFragmentManager(), "store_dialog");
                        }
                    }else {
                        mProgressBar.cancel();
                        // The empty-result message depends on the zone type: other types mention
                        // the post code, while CITYAREA shows either the email prompt or a general
                        // no-restaurants message, depending on the brand check.
                        if(!deliveryZoneType.equals("CITYAREA")){
                            Toast.makeText(getApplicationContext(),"No stores deliver to the postcode entered",Toast.LENGTH_SHORT).show();
                        }else {
                            if("BRAND 01".equals("BRAND 02")){
                                sendMailFirasSweet();
                            }else {
                                Toast.makeText(getApplicationContext(),"No restaurants for cuisines entered",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    mProgressBar.cancel();
                    Toast.makeText(getApplicationContext(),"RESPONSE ERROR",Toast.LENGTH_SHORT).show();
                }
            }
        };

        asyncTask.execute((Void)null);
    }

    /**
     * Closes the progress dialog, reads the review count and average score from the branch's
     * metadata by name, and opens the menu with them. A value stays null if its entry is missing,
     * and a repeated entry leaves its last value. For example, reviewCount 12 and
     * averageReviewScore 4.5 open MenuDialog(branch, 12, 4.5).
     */
    private void moveToMenuScreenHasReview() {
        mProgressBar.cancel();

        Integer reviews=null;
        Double score=null;
        if (branch.getLocationMetaDatas()!=null){
            for (LocationMetaData locationMetaData : branch.getLocationMetaDatas()){
                if (locationMetaData.getParamName().equals("reviewCount")){
                    reviews= Integer.valueOf(locationMetaData.getParamValue());
                }
                if (locationMetaData.getParamName().equals("averageReviewScore")){
                    score= Double.valueOf(locationMetaData.getParamValue());
                }
            }
        }

        if ("BRAND 01".equals("BRAND 34") || "BRAND 01".equals("BRAND 37") ||
                "BRAND 01".equals("BRAND 03") || "BRAND 01".equals("BRAND 26") || "BRAND 01".equals("BRAND 38")){
            MenuDialog dialog = new MenuDialog(branch, reviews, score);
            dialog.show(getSupportFragmentManager(), "store_dialog");
        }else {
            MenuDialog dialog = new MenuDialog(branch, reviews, score);
            dialog.show(getSupportFragmentManager(), "store_dialog");
        }
    }

    /**
     * Offers to open an email app addressed to a fixed inbox when no branch serves the chosen city
     * and area. If no app can handle the email, the caught ActivityNotFoundException becomes a
     * toast instead of a crash.
     */
    private void sendMailFirasSweet(){
        new AlertDialog.Builder(this)
                .setMessage("We are not there yet, send us your email to be the 1st to know")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that handle email.
                        email.setType("message/rfc822");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@shop.example"});
                        try {
                            startActivity(Intent.createChooser(email, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();
    }

    /**
     * Puts the drawer in logged-out form. It clears the header text and, among the account
     * entries, shows only order, log in and create account. Outside the listed brands it shrinks
     * the header to 40 dp and hides it. Change-language shows only when the company has more than
     * one locale, which is not the case while company is still null.
     */
    private void updateNavigationViewIsLogout() {

        if("BRAND 01".equals("BRAND 05") || "BRAND 01".equals("BRAND 39") || "BRAND 01".equals("BRAND 40")
                || "BRAND 01".equals("BRAND 14") || "BRAND 01".equals("BRAND 41") || "BRAND 01".equals("BRAND 42")){
            itemLiveChat.setVisible(true);
        }else {
            // Converts 40 dp to pixels for this screen's density, so the header has the same
            // physical height on every screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpAsPixels(this, 40));
            lnHeader.setLayoutParams(params);
            navHeaderView.setVisibility(View.INVISIBLE);

            itemLiveChat.setVisible(false);
            itemContactSupport.setVisible(false);
        }
        tvName.setText("");
        tvMail.setText("");



        isLogin = false;
        itemOrder.setVisible(true);
        itemHistoryOrder.setVisible(false);
        itemLogin.setVisible(true);
        itemCreateAccount.setVisible(true);
        itemDeliveryAddress.setVisible(false);
        itemUserInfo.setVisible(false);
        itemUpdatePassword.setVisible(false);
        itemMarketingPreferences.setVisible(false);
        itemDeleteAccount.setVisible(false);
        itemContactSupport.setVisible(false);
        itemLogout.setVisible(false);

        if("BRAND 01".equals("BRAND 14")){
            itemLiveChat.setVisible(false);
            itemContactSupport.setVisible(true);
        }
        // One locale gives nothing to switch to, so the entry is hidden for one locale or none.
        if(company != null && company.getLanguageLocales() != null && company.getLanguageLocales().size() > 1){
            itemChangeLanguage.setVisible(true);
        }else {
            itemChangeLanguage.setVisible(false);
        }
    }

    /**
     * Logged-in form of the drawer. It stores the branch and customer passed in as the activity's
     * state, fills the header, grows it to 120 dp and shows the account entries. customer must not
     * be null, because its name and email are read straight away.
     */
    public void updateNavigationViewIsLogin(Branch branchCustomer, Customer customer) {
        if("BRAND 01".equals("BRAND 05") || "BRAND 01".equals("BRAND 39") || "BRAND 01".equals("BRAND 40")
                || "BRAND 01".equals("BRAND 14") || "BRAND 01".equals("BRAND 41") || "BRAND 01".equals("BRAND 42")){
            itemLiveChat.setVisible(true);
        }else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpAsPixels(this, 120));
            lnHeader.setLayoutParams(params);
            navHeaderView.setVisibility(View.VISIBLE);

            itemLiveChat.setVisible(false);
            itemContactSupport.setVisible(false);
        }
        // The first and last names are joined with a single space.
        tvName.setText(customer.getFirstName() + " " + customer.getLastName());
        tvMail.setText(customer.getEmail());


        isLogin = true;
        this.branchCustomer = branchCustomer;
        this.customer = customer;
        itemOrder.setVisible(true);
        itemHistoryOrder.setVisible(true);
        itemLogin.setVisible(false);
        itemCreateAccount.setVisible(false);
        itemDeliveryAddress.setVisible(true);
        itemUserInfo.setVisible(true);
        itemUpdatePassword.setVisible(true);
        itemMarketingPreferences.setVisible(true);
        itemDeleteAccount.setVisible(true);
        itemContactSupport.setVisible(false);
        itemLogout.setVisible(true);
        // For these brands the delivery-address entry stays hidden even when the user is logged
        // in.
        if ("BRAND 01".equals("BRAND 03") || "BRAND 01".equals("BRAND 37")){
            itemDeliveryAddress.setVisible(false);
        }
        if(company != null && company.getLanguageLocales() != null && company.getLanguageLocales().size() > 1){
            itemChangeLanguage.setVisible(true);
        }else {
            itemChangeLanguage.setVisible(false);
        }
    }

    /**
     * Refreshes the header after the customer's details change. customer must already be set.
     */
    public void setUserDetail() {
        tvName.setText(customer.getFirstName() + " " + customer.getLastName());
        tvMail.setText(customer.getEmail());
    }

    /**
     * Handles account deletion on the device only: the saved session is marked logged out and the
     * drawer is reset, but the customer field in memory is left as it is.
     */
    public void deleteAcount(){

        resetSharedPreferences();

        updateNavigationViewIsLogout();
    }

    /**
     * Wraps the current basket in a cart and opens checkout with the loaded company, the last
     * chosen branch and the customer, which may be null for a guest.
     */
    public void openCheckout(){

        ShoppingCart shoppingCart = new ShoppingCart();
        shoppingCart.setItems(orderItems);

        NewCheckOutDialog dialog = new NewCheckOutDialog(company, branch, customer, shoppingCart, false);
        dialog.show(getSupportFragmentManager(), "checkout_dialog");
    }

    public void openSelectStoreGeo(LatLng latLng) {
        NewSelectStoreWithLocationDialog selectStoreGeoLocationDialog = new NewSelectStoreWithLocationDialog();
        // commitAllowingStateLoss lets this run even after onSaveInstanceState without throwing;
        // the dialog may then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(selectStoreGeoLocationDialog, "select_store_dialog").commitAllowingStateLoss();
    }

    public void openLogin(){
        LoginDialog dialog = new LoginDialog(false);
        dialog.show(getSupportFragmentManager(), "");
    }

    public void openContactSupport(){
        ContactUsDialog dialog = new ContactUsDialog(branch);
        dialog.show(getSupportFragmentManager(), "");
    }

    public void openDeliveryAddress(){
        DeliveryAddressDialog dialog = new DeliveryAddressDialog(customer);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * For a missing zone type or a map-based one, a new address is added by picking a point on the
     * map after a GPS check. The null check comes first so the equals calls below never run on
     * null. Other zone types open the address form directly.
     */
    public void openAddNewAddress(){
        if(company.getDeliveryZoneType() == null || company.getDeliveryZoneType().equals("CITYPOLYGON") ||
                company.getDeliveryZoneType().equals("POLYGON") || company.getDeliveryZoneType().equals("RADIUS_KILOMETRES") ||
                company.getDeliveryZoneType().equals("RADIUS_MILES")){
            checkGpsEnable();
        }else {
            AddNewAddressDialog dialog = new AddNewAddressDialog();
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Location counts as available if either the GPS or the network provider is on; an exception
     * from isProviderEnabled counts as off. With both off the user is sent to the location
     * settings. Otherwise the current position seeds the map picker for a new address, and nothing
     * opens if no fix is available.
     */
    private void checkGpsEnable(){
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {

        }

        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {

        }

        if(!gpsEnabled && !networkEnabled){

            AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
            dialog.setTitle(getResources().getString(R.string.title_turn_on_gps));
            dialog.setMessage(getResources().getString(R.string.msg_turn_on_gps));
            dialog.setCancelable(false);
            dialog.setPositiveButton(getResources().getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen's result is not handled in onActivityResult, so after
                    // coming back the user starts the add-address step again.
                    startActivityForResult(myIntent, 1);
                }
            });

            dialog.show();
        }else {
            GPSTracker gps = new GPSTracker(this);
            if (gps.canGetLocation()) {
                LatLng currentLatLng = new LatLng(gps.getLatitude(), gps.getLongitude());
                Intent intent = new Intent(MainActivity.this, SearchPlaceOnMapActivity.class);
                intent.putExtra("LATLNG", currentLatLng);
                intent.putExtra("TYPE", "ADD_ADDRESS");
                startActivityForResult(intent, PLACE_PICKER_ADD_ADDRESS);
            }
        }
    }

    /**
     * Handles the two map-picker results and ignores any other request code or a result that is
     * not OK. An add-address pick opens the address form at that point. A delivery-zone pick
     * either searches restaurant branches at that point or, for other company types, opens the geo
     * store dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == PLACE_PICKER_ADD_ADDRESS){
            if(resultCode == RESULT_OK){

                LatLng latLng = data.getParcelableExtra("DATA");
                AddNewAddressDialog dialog = new AddNewAddressDialog(latLng);
                // The result arrives before the activity resumes, so commitAllowingStateLoss is
                // used to add the dialog without a state-loss exception.
                getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
            }
        }else if(requestCode == PLACE_PICKER_CITYPOLEGON){
            if(resultCode == RESULT_OK){
                // Without a loaded company type neither path can be chosen, so a generic error
                // toast is shown.
                if (company!=null && company.getCompanyType()!=null){
                    if (company.getCompanyType().equals("RESTAURANT")){
                        LatLng latLng = data.getParcelableExtra("DATA");
                        latLngPicker = latLng;

                        mProgressBar = new ProgressDialog(this);
                        mProgressBar.setCancelable(false);
                        mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
                        mProgressBar.show();

                        getBranchesGeoLocation(latLng);
                    }else {
                        LatLng latLng = data.getParcelableExtra("DATA");
                        latLngPicker = latLng;
                        if (!"BRAND 01".equals("BRAND 43") && !"BRAND 01".equals("BRAND 33")) {
                            new NewSelectStoreGeoLocationDialog(latLng).show(getSupportFragmentManager(), "select_store_dialog");
                        } else {
                            new NewSelectStoreGeoLocationDialog(latLng).show(getSupportFragmentManager(), "select_store_dialog");
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"RESPONSE ERROR",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Finds branches that serve the picked point for the company's zone type. The first match is
     * fetched again in full through findBranchByID before the menu opens. No match shows the
     * no-stores alert, and a failed call shows a toast; both close the progress dialog.
     */
    private void getBranchesGeoLocation(LatLng latLng){

        final BranchService branchService = new BranchService();

        branchService.setRestTemplate(new RestTemplate());

        AsyncTask<Void, Void, Collection<Branch>> asyncTask = new AsyncTask<Void, Void, Collection<Branch>>() {

            @Override
            protected Collection<Branch> doInBackground(Void... arg0) {
                try {
                    return branchService.getBranchesWithGeoLocation(company.getDeliveryZoneType(),latLng.latitude, latLng.longitude, 73);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Collection<Branch> branches) {

                if (isFinishing()) {
                    return;
                }

                if (branches != null) {

                    if(branches.size() > 0){
                        branch = (Branch) branches.toArray()[0];
                        findBranchByID(branch);
                    }else {
                        mProgressBar.cancel();
                        showNoStores();
                    }
                } else {
                    mProgressBar.cancel();
                    Toast.makeText(getApplicationContext(),"RESPONSE ERROR",Toast.LENGTH_SHORT).show();
                }
            }
        };

        asyncTask.execute((Void)null);
    }

    /**
     * Non-cancelable alert telling the user that no store serves the picked point; OK only closes
     * it, so the user can pick another point.
     */
    private void showNoStores() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.no_stores));
        builder.setPositiveButton(getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Fetches the branch again by id, with false as the first argument, and opens its menu,
     * including review figures when the branch has reviews. The progress dialog opened in
     * onActivityResult stays up through both tasks and is closed here or in
     * moveToMenuScreenHasReview.
     */
    private void findBranchByID(final Branch branch){

        final BranchService branchService = new BranchService();

        branchService.setRestTemplate(new RestTemplate());

        AsyncTask<Void, Void, Branch> asyncTask = new AsyncTask<Void, Void, Branch>() {

            @Override
            protected Branch doInBackground(Void... arg0) {
                try {
                    return branchService.findBranchByID(false, branch.getId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Branch br) {

                if (isFinishing()) {
                    return;
                }

                if (br != null) {
                    MainActivity.this.branch = br;
                    if (MainActivity.this.branch.getHasReviews()){
                        moveToMenuScreenHasReview();
                    }else{
                        mProgressBar.cancel();
                        if ("BRAND 01".equals("BRAND 34") || "BRAND 01".equals("BRAND 37") ||
                                "BRAND 01".equals("BRAND 03") || "BRAND 01".equals("BRAND 26") || "BRAND 01".equals("BRAND 38")){
                            MenuDialog dialog = new MenuDialog(MainActivity.this.branch);
                            dialog.show(getSupportFragmentManager(), "store_dialog");
                        }else {
                            MenuDialog dialog = new MenuDialog(MainActivity.this.branch);
                            dialog.show(getSupportFragmentManager(), "store_dialog");
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Response Error",Toast.LENGTH_SHORT).show();
                    mProgressBar.cancel();
                }
            }
        };

        asyncTask.execute((Void)null);
    }

    /**
     * Swaps in an empty list instead of clearing the old one. The badge changes only when
     * setBasket runs again.
     */
    public void clearAllBasket() {
        orderItems = new LinkedList<OrderItem>();
    }

    /**
     * Merges item into the basket. A product without option groups merges with a line that has the
     * same name, id, menu id and category id, and that line's quantity grows by item's quantity. A
     * product with option groups merges only if the option lists also match position by position
     * on name, group id and id. Example: with a line holding options [A, B] at quantity 1, adding
     * the same product with [A, B] at quantity 2 gives quantity 3, while [B, A] becomes a new
     * line.
     */
    public void addBasket(OrderItem item){

        // Flag set when an existing line absorbs the quantity; if it is still 0 after the loop,
        // item is added as a new line.
        int found = 0;

        if((item.getProduct().getOptionGroups() == null || item.getProduct().getOptionGroups().size() <= 0)){
            for(int i = 0; i < orderItems.size(); i++){

                OrderItem orderItem = (OrderItem) orderItems.toArray()[i];
                if(orderItem.getProduct().getName().equals(item.getProduct().getName()) &&
                        orderItem.getProduct().getId().intValue() == item.getProduct().getId().intValue() &&
                        orderItem.getProduct().getMenuId().intValue() == item.getProduct().getMenuId().intValue() &&
                        orderItem.getProduct().getCategoryId().intValue() == item.getProduct().getCategoryId().intValue()){
                    found = 1;
                    orderItem.setQuantity(orderItem.getQuantity()+item.getQuantity());
                    break;
                }
            }
            if(found == 0){
                orderItems.add(item);
            }
        }else {
            // An empty basket can't contain a match, so item is added at once (see the else at the
            // end).
            if (orderItems.size() != 0){

                // Stops at the first basket item with the same product and identical options
                boolean isSameOrder = false;
                // The first pass only decides whether a match exists. isSameOrder ends true only
                // if one line's product matches and every option position matches.
                out:
                for (int i = 0; i < orderItems.size(); i++) {

                    OrderItem orderItemOrder = (OrderItem) orderItems.toArray()[i];

                    if (orderItemOrder.getProduct().getName().equals(item.getProduct().getName()) &&
                            orderItemOrder.getProduct().getId().intValue() == item.getProduct().getId().intValue() &&
                            orderItemOrder.getProduct().getMenuId().intValue() == item.getProduct().getMenuId().intValue() &&
                            orderItemOrder.getProduct().getCategoryId().intValue() == item.getProduct().getCategoryId().intValue() &&
                            orderItemOrder.getOrderItemOptions().size() == item.getOrderItemOptions().size()) {

                        isSameOrder = true;
                        // Comparison stops at the first differing option; the size check above
                        // guarantees both lists are the same length, so indexing at k is in range.
                        for (int k = 0; k < orderItemOrder.getOrderItemOptions().size(); k++) {

                            OrderItemOption orderItemOption = (OrderItemOption) item.getOrderItemOptions().toArray()[k];

                            OrderItemOption orderItemOption1 = (OrderItemOption) orderItemOrder.getOrderItemOptions().toArray()[k];

                            if (orderItemOption.getOption().getName().equals(orderItemOption1.getOption().getName()) &&
                                    orderItemOption.getOption().getOptionGroupId().intValue() == orderItemOption1.getOption().getOptionGroupId().intValue() &&
                                    orderItemOption.getOption().getId().intValue() == orderItemOption1.getOption().getId().intValue()) {

                                isSameOrder = true;

                            } else {

                                isSameOrder = false;
                                break;
                            }
                        }
                        if (isSameOrder) {
                            break out;
                        }
                    } else {
                        // A line with a different product resets the flag, so a match found on an
                        // earlier option loop doesn't carry over.
                        isSameOrder = false;
                    }
                }

                if (!isSameOrder){
                    orderItems.add(item);
                }else {

                    // The second pass adds the quantity to each line whose product matches and
                    // whose options match at every position; match counts the agreeing positions.
                    for (int i = 0; i < orderItems.size(); i++) {

                        OrderItem orderItemOrder = (OrderItem) orderItems.toArray()[i];

                        if (orderItemOrder.getProduct().getName().equals(item.getProduct().getName()) &&
                                orderItemOrder.getProduct().getId().intValue() == item.getProduct().getId().intValue() &&
                                orderItemOrder.getProduct().getMenuId().intValue() == item.getProduct().getMenuId().intValue() &&
                                orderItemOrder.getProduct().getCategoryId().intValue() == item.getProduct().getCategoryId().intValue() &&
                                orderItemOrder.getOrderItemOptions().size() == item.getOrderItemOptions().size()) {

                            int match = 0;
                            for (int j = 0; j < item.getOrderItemOptions().size(); j++) {

                                OrderItemOption orderItemOption = (OrderItemOption) item.getOrderItemOptions().toArray()[j];

                                OrderItemOption orderItemOption1 = (OrderItemOption) orderItemOrder.getOrderItemOptions().toArray()[j];
                                if (orderItemOption.getOption().getName().equals(orderItemOption1.getOption().getName()) &&
                                        orderItemOption.getOption().getOptionGroupId().intValue() == orderItemOption1.getOption().getOptionGroupId().intValue() &&
                                        orderItemOption.getOption().getId().intValue() == orderItemOption1.getOption().getId().intValue()) {

                                    match++;
                                }
                            }

                            if (match == orderItemOrder.getOrderItemOptions().size()) {
                                orderItemOrder.setQuantity(orderItemOrder.getQuantity() + item.getQuantity());
                            }
                        }
                    }
                }
            }else {
                orderItems.add(item);
            }
        }
    }

    /**
     * Replaces the line at position, counted from 0 in iteration order. It copies into an
     * ArrayList, sets the new item, then rebuilds a new LinkedList. position must be from 0 to
     * size - 1, or ArrayList.set throws IndexOutOfBoundsException.
     */
    public void updateBasket(OrderItem item, int position){

        ArrayList<OrderItem> orderItemList = new ArrayList<OrderItem>();
        orderItemList.addAll(orderItems);
        orderItemList.set(position, item);
        orderItems = new LinkedList<OrderItem>();
        for(OrderItem orderItem : orderItemList){
            orderItems.add(orderItem);
        }
    }

    /**
     * Stores the chosen city and clears area, because an area belongs to one city. The label is
     * first set as HTML. For brands other than BRAND 05 it is then replaced by the localized name
     * chosen by intLanguage: 2 picks name2, 3 picks name3, and anything else name1.
     */
    public void setCity(City city){
        this.city = city;
        tvCity.setText(Html.fromHtml("City:\r\n<br><b>"+"\t\t<font color='red'>" +city.getCity()+"</font>"+"</b></br>"));
        this.area = null;
        tvArea.setText("Area");

        if("BRAND 01".equals("BRAND 05")){

        }else {
            if (intLanguage == 2){
                tvCity.setText(city.getName2());
            }else if (intLanguage == 3){
                tvCity.setText(city.getName3());
            }else{
                tvCity.setText(city.getName1());
            }
            tvCity.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvArea.setText(getResources().getString(R.string.select_your_area));
            tvArea.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));

        }
    }

    /**
     * Same pattern as setCity. The label is set three times, and the last assignment decides what
     * shows: the HTML version for BRAND 05, otherwise the localized name chosen by intLanguage.
     */
    public void setArea(Area area){
        this.area = area;
        tvArea.setText("Area:\r\n"+"\t\t"+area.getArea());
        tvArea.setText(Html.fromHtml("Area:\r\n<br><b>"+"\t\t<font color='red'>" +area.getArea()+"</font>"+"</b></br>"));

        if("BRAND 01".equals("BRAND 05")){

        }else {
            if (intLanguage == 2){
                tvArea.setText(area.getName2());
            }else if (intLanguage == 3){
                tvArea.setText(area.getName3());
            }else{
                tvArea.setText(area.getName1());
            }
            tvArea.setTextColor(getResources().getColor(R.color.colorPrimary));

        }
    }

    /**
     * Reads the installed versionName, then starts GetVersionCode to read the store page's version
     * and compare the two. setUI calls this, so the check runs once for each successful company
     * load.
     */
    private void getCurrentVersion(){
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo =  pm.getPackageInfo(this.getPackageName(),0);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        currentVersion = pInfo.versionName;

        urlOfAppFromPlayStore = "https://play.google.com/store/apps/details?id=com.example.app";
        System.out.println(urlOfAppFromPlayStore);

        // Started with execute, so this task shares the single serial queue with the other tasks
        // started with execute here.
        new GetVersionCode().execute();
    }

    /**
     * Reads the store web page on a background thread, takes the text beside the Current Version
     * label, and offers an update when that version is higher than the installed one.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // 30-second timeout, with a browser user agent and referrer sent on the request.
                // An IOException leaves newVersion null.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=com.example.app&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Finds elements whose own text contains the label and takes the text of their
                    // sibling elements. The last sibling visited wins. With no match newVersion
                    // stays null, and the update check is skipped.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;

        }

        @Override
        protected void onPostExecute(String onlineVersion) {

            if (isFinishing()) {
                return;
            }

            super.onPostExecute(onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                Log.e("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
                // Versions are compared part by part, so 1.10 is newer than 1.9; text that is not a
                // version asks for no update.
                String[] current = currentVersion.split("\\."), online = onlineVersion.split("\\.");
                try {
                    for (int i = 0; i < Math.max(current.length, online.length); i++) {
                        // A missing part counts as 0. For example, installed 2.0.1 against store
                        // 2.0 gives 0, 0, then 0 - 1 = -1 at the third part, so the loop stops
                        // without a prompt. Equal versions run to the end without a prompt.
                        int difference = (i < online.length ? Integer.parseInt(online[i].trim()) : 0) - (i < current.length ? Integer.parseInt(current[i].trim()) : 0);
                        if (difference != 0) {
                            if (difference > 0) {
                                showUpdateDialog();
                            }
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Calls support by phone. Without CALL_PHONE permission it only asks for it; the call then
     * happens in onRequestPermissionsResult once granted, and that call uses the activity's branch
     * field rather than this argument. With permission it dials the branch phone, or the fixed
     * fallback number when the branch or its phone is null, or for BRAND 05.
     */
    public void checkPerCallSuport(Branch branch) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL);
        } else {
            String call = "01632960000";
            if(!"BRAND 01".equals("BRAND 05")){
                if(branch != null && branch.getPhone() != null){
                    call = branch.getPhone();
                }
            }
            // ACTION_CALL places the call at once instead of opening the dialer, which is why
            // CALL_PHONE permission is needed.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + call));
            startActivity(intent);
        }
    }

    /**
     * Continues the two flows that asked for permission. An empty grantResults, which Android
     * delivers when the request is interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checks the permission again just before the call. If it still isn't granted,
                    // the method returns without a message.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    String call = "01632960000";
                    if(!"BRAND 01".equals("BRAND 05")){
                        if(branch != null && branch.getPhone() != null){
                            call = branch.getPhone();
                        }
                    }
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + call));

                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                }

                break;

            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                // Starts from false so a denial in this answer clears any earlier grant before the
                // flag is tested.
                mLocationPermissionGranted = false;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;
                }

                if (mLocationPermissionGranted) {
                    getDeviceLocation();
                } else {
                    Toast.makeText(getApplicationContext(),"Permission denied",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Builds an App Indexing view action for the main page, marked as completed.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Update prompt that can't be cancelled; its update button opens the store page through a
     * market URI. A dismiss button is added only in debug builds, so in release builds the prompt
     * can be left only by going to the store.
     */
    private void showUpdateDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.update_title));
        builder.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")));
                dialog.dismiss();
            }
        });

        if(BuildConfig.BUILD_TYPE.equals("debug")){
            builder.setNegativeButton(getResources().getString(R.string.update_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Returns the static list itself, which onCreate fills and onDestroy and onDetachedFromWindow
     * empty; callers see those changes.
     */
    public static List<MainActivity> getInstances(){
        return instances;
    }

    /**
     * Entry point for loading a branch chosen elsewhere. It fetches the branch again by id behind
     * a progress dialog and opens its menu. Unlike the other lookups it closes the dialog before
     * building the menu and reads the review figures itself, instead of calling
     * moveToMenuScreenHasReview.
     */
    public void findBranch(final Branch branchExecute) {


        mProgressBar = new ProgressDialog(this);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getResources().getString(R.string.alert_waiting));
        mProgressBar.show();

        final BranchService branchService = new BranchService();

        branchService.setRestTemplate(new RestTemplate());

        AsyncTask<Void, Void, Branch> asyncTask = new AsyncTask<Void, Void, Branch>() {

            @Override
            protected Branch doInBackground(Void... arg0) {
                try {
                    return branchService.findBranchByID(false, branchExecute.getId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Branch branch) {

                if (isFinishing()) {
                    return;
                }

                if (branch != null) {

                    mProgressBar.cancel();

                    // Saved as the activity's branch so checkout, contact support and calls use
                    // the branch that was just loaded.
                    MainActivity.this.branch = branch;

                    if (branch.getHasReviews()){

                        Integer reviews=null;
                        Double score=null;
                        if (branch.getLocationMetaDatas()!=null){
                            for (LocationMetaData locationMetaData : branch.getLocationMetaDatas()){
                                if (locationMetaData.getParamName().equals("reviewCount")){
                                    reviews= Integer.valueOf(locationMetaData.getParamValue());
                                }
                                if (locationMetaData.getParamName().equals("averageReviewScore")){
                                    score= Double.valueOf(locationMetaData.getParamValue());
                                }
                            }
                        }
                        MenuDialog dialog = new MenuDialog(branch, reviews, score);
                        dialog.show(getSupportFragmentManager(), "store_dialog");

                    }else{
                        MenuDialog dialog = new MenuDialog(branch);
                        dialog.show(getSupportFragmentManager(), "store_dialog");
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Response Error", Toast.LENGTH_SHORT).show();
                    mProgressBar.cancel();
                }
            }
        };

        // Runs on the thread pool, so it doesn't wait behind tasks started with execute, such as
        // the store-page check, which share one serial queue.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
}
