/*
 * Builds an info screen with an ad banner: app name and installed version, a description, the
 * bundled database version beside the latest known one, developer contact, and the data source
 * link. onCreate creates the AdlibManager, binds two ad platforms and sets the ad container before
 * filling the form and toolbar. Each lifecycle callback forwards to the manager. The latest
 * versions come from Configuration under LAST_APP_VER and LAST_DB_VER. When the installed app is
 * older, its version turns red with a store link; a differing DB version is also marked in red.
 */
package com.dranonex.suncheonbus.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;
import com.dranonex.suncheonbus.AppString;
import com.dranonex.suncheonbus.Configuration;
import com.dranonex.suncheonbus.R;
import com.dranonex.suncheonbus.database.DBFavorite;

import java.util.Objects;

public class AppInfoActivity extends AppCompatActivity
{
    /**
     * Has to receive the activity's onCreate, onResume, onPause and onDestroy, which the overrides
     * below forward.
     */
    private AdlibManager mManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);

        mManager = new AdlibManager(AppString.ADLIBKEY);
        mManager.onCreate(this);


        // Platforms are registered by fully qualified class name, so these strings must match the
        // classes' actual package and name.
        AdlibConfig.getInstance().bindPlatform("ADAM" , "com.dranonex.suncheonbus.adlib.SubAdlibAdViewAdam");
        AdlibConfig.getInstance().bindPlatform("ADMOB", "com.dranonex.suncheonbus.adlib.SubAdlibAdViewAdmob");
        // The container is set after the platforms are bound, using the ads view from the layout
        // set above.
        setAdsContainer(R.id.ads);

        this.initSearchForm();
        this.InitToolbar();

    }

    public void setAdsContainer(int layout_id)
    {
        mManager.setAdsContainer(layout_id);
    }

    @Override
    protected void onResume() {
        // The manager is resumed before super; pause and destroy likewise reach the manager before
        // the superclass.
        mManager.onResume( this );
        super.onResume();
    }
    @Override
    protected void onDestroy()
    {
        mManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        mManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    private void InitToolbar()
    {
        Toolbar tbtop = findViewById(R.id.appinfo_toolbar);
        setSupportActionBar(tbtop);
        // The toolbar was just installed as the action bar, so requireNonNull passes here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("어플리케이션 정보");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item is consumed by returning true, but only the home arrow finishes the
        // screen.
        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
        }
        return true;
    }

    public void initSearchForm()
    {
        // Opened here only to read the bundled database version for the DB line below.
        DBFavorite db = new DBFavorite(Context.MODE_PRIVATE, this);
        // 초기화
        // 어플리케이션
        TextView appname = findViewById(R.id.cnf_appname);
        TextView version = findViewById(R.id.cnf_version);
        TextView desc =    findViewById(R.id.cnf_desc);
        TextView nowDb =   findViewById(R.id.cnf_db_now);
        TextView lastDb =  findViewById(R.id.cnf_db_last);
        ImageView icon  =  findViewById(R.id.cnf_icon);
        // 개발자
        TextView devName =  findViewById(R.id.cnf_dev_name);
        TextView devEmail = findViewById(R.id.cnf_dev_email);
        // 참조
        TextView refName1 = findViewById(R.id.cnf_ref_name1);
        TextView refLink1 = findViewById(R.id.cnf_ref_link1);

        icon.setImageResource(R.drawable.icon);
        // 업데이트 여부확인
        String thisVer = "";

        try
        {
            // On failure the trace is printed and thisVer keeps its initial value.
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            thisVer = info.versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A null value means the latest version is unknown, and the plain version line is shown.
        String lastVer = Configuration.getInstance().GetValue("LAST_APP_VER");

        if (lastVer != null && !thisVer.equals(lastVer))
        {
            // The versions are compared part by part up to the first that differs, so "1.2.10"
            // is older than "1.3.0"; a missing part counts as 0.
            String[] lastParts = lastVer.split("\\."), thisParts = thisVer.split("\\.");
            int iLastVer = 0, iThisVer = 0;
            // Example: this "1.2", last "1.2.1". Parts 0 and 1 match; at k=2 this has no part and
            // counts 0 against 1, so the loop ends with 0 < 1.
            for (int k = 0; iLastVer == iThisVer && k < Math.max(lastParts.length, thisParts.length); k++)
            {
                iLastVer = k < lastParts.length ? Integer.parseInt(lastParts[k]) : 0;
                iThisVer = k < thisParts.length ? Integer.parseInt(thisParts[k]) : 0;
            }

            // Only a strictly older install gets the update link; one newer than the known latest
            // shows the plain line.
            if(iThisVer < iLastVer)
            {
                version.setText(TextUtils.concat(thisVer, Html.fromHtml(" <a href=\"https://market.android.com/details?id=com.dranonex.suncheonbus/\">(업데이트가 필요합니다)</a>")));
                // Without LinkMovementMethod the anchor from Html.fromHtml would render but not
                // respond to taps.
                version.setMovementMethod(LinkMovementMethod.getInstance());
                version.setTextColor(Color.RED);
            }
            else
            {
                version.setText("Version : " + thisVer);
            }
        }
        else
        {
            version.setText("Version : " + thisVer);
        }

        appname.setText(getResources().getString(R.string.app_name));

        desc.setText("본 순천버스 어플리케이션은 순천시 시내버스의 노선 및 정류장의 실시간 및 위치 정보를 제공합니다. "
                   + "실시간 정보를 포함한 대부분의 정보는 아래 정보제공처인 순천 교통정보 센터에서 제공하는 정보를 제공합니다. 따라서, "
                   + "제공처의 서버사정에 따라 정보가 맞지 않거나 표시되지 않을 수 있습니다. ");

        // The DB versions are compared only for equality, not order, so any difference from the
        // known latest is flagged.
        String now =  db.db_versionCheck();
        String last = Configuration.getInstance().GetValue("LAST_DB_VER");

        // An unknown latest version is never flagged.
        if(last == null || now.equals(last))
        {
            nowDb.setText("현재 DB : " + now);
        }
        else
        {
            nowDb.setText("현재 DB : " + now + " (업데이트 필요)");
            nowDb.setTextColor(Color.RED);
        }

        if(last != null)
            lastDb.setText("최신 DB : " + last);
        else
            lastDb.setText("최신 DB : 현재 알수 없습니다");

        // Fixed contact and source texts; the email and source links become tappable through
        // LinkMovementMethod.
        devName.setText("홍길동(Hong Gil Dong)");
        devEmail.setText(Html.fromHtml("<a href=\"mailto:developer@mail.example\">developer@mail.example</a>"));
        devEmail.setMovementMethod(LinkMovementMethod.getInstance());

        refName1.setText("순천시 교통정보센터");
        refLink1.setText(Html.fromHtml("<a href=\"https://its.sc.go.kr:8443/internet/CenterIntro.view\">https://its.sc.go.kr:8443/internet/CenterIntro.view</a>"));
        refLink1.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
