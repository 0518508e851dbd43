/*
 * Sticker screen that shows a banner ad and a pager whose single page is an ImageGridFragment,
 * then runs the toolbar actions on that grid's current selection. Move copies each selected file
 * into DCIM/Camera and deletes the source, delete removes the files, share sends them as one
 * multi-item intent, and select-all selects every row. State is shared through static fields:
 * ImageGridFragment reads the menu items stored here, and applySort reaches the grid through
 * controllerFragment. The options menu must be inflated before the grid updates its menu, and the
 * pager page must exist before any action or sort runs.
 */
package app.gallery.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talrezo.statusdownloader.statussaver.R;

import app.savedimages.SortByDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a pager whose only page is the sticker grid. Menu items and the grid fragment live in
 * static fields so the static applySort can reach them without an instance.
 */
public class GalleryFragment extends Fragment {
    public ViewPager viewPager;
    public SectionsPagerAdapter pagerAdapter;
    /**
     * Holds the page the pager shows; onOptionsItemSelected and applySort cast it to
     * ImageGridFragment, so it must always hold one.
     */
    public static Fragment controllerFragment = null;
    public String appName;
    /**
     * These stay null until onCreateOptionsMenu runs, and ImageGridFragment.updateMenu
     * dereferences them, so the menu must exist before the grid changes its selection.
     */
    public static MenuItem sortItem, moveItem, deleteItem, shareItem, selectAllItem;
    public View rootView;
    public AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.mygallery, container, false);
        adView = rootView.findViewById(R.id.adView);
        // The initialization result is ignored, and the banner request below is sent at once
        // without waiting for initialization to complete.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        // Only used in the text attached to shared stickers.
        appName = getResources().getString(R.string.app_name);
        // Created before LoadPagesTask runs, because onPostExecute adds this same instance as the
        // pager's single page.
        controllerFragment = new ImageGridFragment();
        viewPager = rootView.findViewById(R.id.viewpager);
        // The pager has no adapter until the task's onPostExecute runs on the main thread.
        new LoadPagesTask().execute();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The cast runs for every menu item, including Home, so controllerFragment must be an
        // ImageGridFragment whenever the menu is used.
        ImageGridFragment grid = (ImageGridFragment) controllerFragment;
        if (id == android.R.id.home) {
            getActivity().finish();
        } else if (id == R.id.move_gallery) {
            // Placeholder "null" slots left by deselection are skipped; an exception for one file
            // is logged and the loop moves on to the next path.
            for (String path : ImageGridFragment.selectedPaths) {
                if (!path.equalsIgnoreCase("null")) {
                    File oldFile = new File(path);
                    try {
                        // Each file is copied into DCIM/Camera under external storage with its own
                        // name; the source is deleted only once the copy is written.
                        File toDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
                        if (!toDir.exists()) {
                            toDir.mkdirs();
                        }
                        InputStream in = new FileInputStream(oldFile);
                        OutputStream out = new FileOutputStream(new File(toDir, oldFile.getName()));
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        in.close();
                        out.flush();
                        out.close();
                        oldFile.delete();
                        // The toast appears once per moved file, not once per batch.
                        Toast.makeText(getContext(), "Moved files to Gallery", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage());
                    }
                }
            }
            // Rescanning also resets the selection, because loadImages clears selectedPaths, the
            // history and the count; updateMenu then hides the move, delete and share items again.
            grid.reloadImages();
        } else if (id == R.id.sorting) {
            new SortByDialog("Sticker_Sent").show(getFragmentManager(), "MyCustomDialog");
        } else if (id == R.id.select_all) {
            // Clearing first means each toggle below turns a row on; a row that was already
            // selected would otherwise be switched off.
            ImageGridFragment.clearSelection();
            // Every position is added with mode 1 and its own path.
            for (int i = 0; i < ImageGridFragment.adapter.getItemCount(); i++) {
                grid.selectedIndex = i;
                grid.selectedFilePath = Uri.parse(ImageGridFragment.adapter.items.get(i).path).getPath();
                grid.mode = 1;
                // addSelection appends without looking for "null" slots, which is correct here
                // because the list was just emptied. For example, three stickers end as slots 1, 2
                // and 3 with selectedCount 3, and the menu switches to the selection actions.
                grid.addSelection(grid.selectedFilePath, grid.mode);
            }
        } else if (id == R.id.action_delete) {
            // Only real selected paths are deleted. reloadImages then drops the selection, so the
            // count returns to zero and sort and select-all reappear.
            for (String path : ImageGridFragment.selectedPaths) {
                if (!path.equalsIgnoreCase("null")) {
                    new File(path).delete();
                }
            }
            grid.reloadImages();
        } else if (id == R.id.action_share) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.putExtra(Intent.EXTRA_TEXT, "Downloaded using " + appName + " android application");
            // Every stream is typed as a webp image, the only kind of file the grid lists.
            share.setType("image/webp");
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String path : ImageGridFragment.selectedPaths) {
                if (!path.equalsIgnoreCase("null")) {
                    uris.add(Uri.fromFile(new File(path)));
                }
            }
            // a default VM policy lets file:// URIs be shared
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(share, "Share stickers using"));
        }
        // Always defers to the superclass, so the return value does not show whether an action was
        // handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the pager adapter in the background step and fills and attaches it on the main
     * thread; its single page is controllerFragment, titled "Sent".
     */
    public class LoadPagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... params) {
            // Nothing is set up once the screen has been left.
            if (!isAdded()) return null;
            // pagerAdapter stays null until this step runs, so onPostExecute relies on it having
            // been reached.
            pagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Checked again because the fragment may have been detached while the background step
            // ran; in that case pagerAdapter may also be null.
            if (!isAdded()) return;
            pagerAdapter.fragments.add(controllerFragment);
            pagerAdapter.titles.add("Sent");
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * fragments and titles are filled in parallel, so titles.get(i) names fragments.get(i); a page
     * added without a title makes getPageTitle fail for it.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created pager hands back the page it restored, not the one added here, so the
            // static field follows the page the pager shows.
            controllerFragment = (Fragment) super.instantiateItem(container, position);
            return controllerFragment;
        }
    }

    /**
     * Maps the sort key to a supported order (anything else becomes "newest"), reloads the grid
     * in that order and resets the selection menu items.
     */
    public static void applySort(String order) {
        // For example "newest", "0" or any unknown key all become "newest", which loadImages sorts
        // by last-modified time, newest first.
        if (!order.equals("large") && !order.equals("small") && !order.equals("oldest")) {
            order = "newest";
        }
        // The grid must already have its view, because recyclerView and its activity are read
        // below.
        ImageGridFragment grid = (ImageGridFragment) controllerFragment;
        grid.loadImages(order);
        // A fresh adapter drops all selection highlights; loadImages has already cleared the
        // selection, so updateMenu brings back sort and select-all.
        ImageGridFragment.adapter = new GalleryAdapter(grid.getActivity(), grid.buildImageItems(), grid);
        grid.recyclerView.setAdapter(ImageGridFragment.adapter);
        grid.updateMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.mygallery, menu);
        // Stored statically so applySort and the grid can toggle visibility from outside this
        // instance.
        deleteItem = menu.findItem(R.id.action_delete);
        sortItem = menu.findItem(R.id.sorting);
        moveItem = menu.findItem(R.id.move_gallery);
        shareItem = menu.findItem(R.id.action_share);
        selectAllItem = menu.findItem(R.id.select_all);
    }
}
