/*
 * Shows saved images in a two-column grid and lets the user view one full screen, share it or
 * delete it. onCreate clears the static imagePaths list, fills it from one of two folders chosen
 * by AppState.dataType, and hands that same list to CreationAdapter, which calls back into share,
 * zoom and delete with a position in it. Because the adapter holds this very list, delete removes
 * the entry here and then asks the adapter to redraw. An empty list switches on the no-image
 * layout, both after loading and after the last delete.
 */
package telvalin.camerapose.CommonData;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appdata.AppConstants;
import appdata.AppState;

import telvalin.camerapose.R;
import telvalin.camerapose.btoka.AdActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Creation_Screen extends AppCompatActivity implements CreationAdapter.ShareListener
{
    private ImageView zoomImage;
    private LinearLayout adContainer;
    RecyclerView recyclerView;
    CreationAdapter adapter;
    private LinearLayout emptyLayout;
    private ImageView closeButton;
    /**
     * Shared with CreationAdapter, which holds this same list object rather than a copy.
     */
    public static ArrayList<String> imagePaths =  new ArrayList<String>();

    /**
     * Adds each file in the folder larger than 1024 bytes whose path contains .jpg, .png or .jpeg
     * anywhere in it. If the folder does not exist or cannot be read, listFiles returns null and
     * the list is left as it was.
     */
    private void loadImages(File path)
    {
        File[] arrayFile = path.listFiles();
        if (arrayFile==null)
        {
            return;
        }

        for (int i = arrayFile.length - 1; i >= 0; i--)
        {
            String path2 = arrayFile[i].toString();
            File file = new File(path2);
            long length = file.length();
            // The extension test is a substring match on the whole path, and files of 1024 bytes
            // or less, such as an empty one, are skipped.
            if ((length > 1024) && ((file.toString().contains(".jpg")) || (file.toString().contains(".png")) || (file.toString().contains(".jpeg"))))
            {
                imagePaths.add(path2);
            }
        }
        // Sorting and then reversing gives descending text order, not numeric order: img_2.jpg,
        // img_10.jpg and img_3.jpg sort to img_10, img_2, img_3 and end up as img_3, img_2,
        // img_10.
        Collections.sort(imagePaths);
        Collections.reverse(imagePaths);
    }

    @Override
    public void share(int Position)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From API 23 the file is exposed through this app's FileProvider authority, the package
        // name plus .provider; older versions send a plain file URI.
        if (Build.VERSION.SDK_INT >= 23)
        {
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Creation_Screen.this, getPackageName() + ".provider", new File(imagePaths.get(Position))));
        } else {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(Position))));
        }
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    @Override
    public void zoom(int Position)
    {
        // Reports the view to AdActivity's ad counter before the dialog opens.
        AdActivity.updateAdCounter();
        Dialog zoomDialog = new Dialog(Creation_Screen.this);
        DisplayMetrics zoomDisplayMetrics = new DisplayMetrics();
        // The display size in pixels is read so the dialog window can be stretched over the whole
        // screen.
        getWindowManager().getDefaultDisplay().getMetrics(zoomDisplayMetrics);
        double heightscreen = zoomDisplayMetrics.heightPixels;
        double widthscreen = zoomDisplayMetrics.widthPixels;
        zoomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        zoomDialog.requestWindowFeature(1);
        zoomDialog.cancel();
        zoomDialog.getWindow().setFlags(1024, 1024);
        // requestWindowFeature has to run before setContentView, and findViewById below searches
        // this dialog's content, so it must come after it.
        zoomDialog.setContentView(R.layout.sky_creationzoom);
        zoomDialog.getWindow().setLayout((int) widthscreen, (int) heightscreen);
        zoomImage = zoomDialog.findViewById(R.id.iv_creationzoom);
        zoomImage.setImageURI(Uri.parse(imagePaths.get(Position)));
        zoomDialog.show();
    }

    @Override
    public void delete(final int Position)
    {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(Creation_Screen.this);
        alertDialog.setMessage("Are you sure you want delete this?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface arg0, int arg1)
            {
                // The entry is removed from the list whether or not the file existed or its delete
                // succeeded, so the grid drops it either way.
                File myFile = new File(imagePaths.get(Position));
                if (myFile.exists())
                {
                    myFile.delete();
                }
                imagePaths.remove(Position);
                // notifyDataSetChanged rebinds every visible cell, which also refreshes the
                // positions captured by their click listeners after the removal shifted later
                // entries down by one.
                adapter.notifyDataSetChanged();
                if(imagePaths.size()==0)
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sky_creation_share);

        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        emptyLayout = findViewById(R.id.noimage);
        // Cleared first because the list is static and would otherwise still hold the entries from
        // an earlier visit.
        imagePaths.clear();

        String A = AppState.dataType;
        // posedata reads the folder named after the app under the public DCIM directory; any other
        // value reads the folder built from AppConstants.
        if (A.equals("posedata"))
        {
            loadImages(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + getString(R.string.app_name)));
        } else {
            loadImages(new File(AppConstants.baseDir + "/" + AppConstants.appFolder + "/" + AppConstants.subFolder));
        }

        if(imagePaths.size()==0)
        {
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.rv_mycreation);
        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // The activity serves as both context and listener and passes the static list itself, so
        // list changes made here are what the adapter shows.
        adapter = new CreationAdapter(Creation_Screen.this, Creation_Screen.this, imagePaths);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adContainer = findViewById(R.id.ll_ad_container);
        // The banner is attached on every resume, not only when the screen is created.
        AdActivity.showBanner(this, adContainer);
    }
}
