/*
 * Shows bundled asset images as a grid of thumbnails, opens a detail screen when one is tapped,
 * and offers "set as wallpaper" and "share" from a long-press menu. onCreate sizes square grid
 * cells from the display and attaches GalleryAdapter, which reads thumbnail names from one string
 * array; the menu actions look up full-size names in a second array at the same index. Each menu
 * item carries the grid position as its item id and the action as its group id (1 wallpaper, 3
 * share), and onContextItemSelected dispatches on that group. The wallpaper action exports the
 * asset to the public pictures folder, registers it with the media store and offers an attach-data
 * chooser, falling back to WallpaperManager. The wallpaperPending flag is shared with the
 * WALLPAPER_CHANGED receiver, so the success toast appears only after this screen set the
 * wallpaper.
 */
package galnotro.islamique.walpapers;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery60369 extends SherlockActivity {

    /**
     * Assigned in onCreate only when the layout contains the grid view, so it stays null
     * otherwise.
     */
    GalleryAdapter adapter;
    /**
     * -1 means "not loaded yet"; onCreate replaces it with the stored value, which is then passed
     * to applyIndex and to refresh on every start.
     */
    int wallpaperIndex = -1;
    private int pendingIndex = -1;
    /**
     * Computed once when the activity is constructed; when false, the wallpaper menu item is never
     * added and group 1 does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isWallpaperBlocked();
    private boolean shareEnabled = true;
    /**
     * Set to true just before WallpaperManager.setStream. It is cleared either by the receiver
     * after it shows its toast or when setStream fails with an IOException.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	// For sizing grid items
	private int itemSize = 0;
	private int columnCount = 0;

    /**
     * Static, so one lookup is shared by every instance of this screen; here it resolves the
     * "list" resource for the action bar.
     */
    private static ActionBarHelper.ResourceLookup lookup = new ActionBarHelper.ResourceLookup();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_index_gallery60369);

        Analytics.init(this);

        // Monitor changes to wallpaper state
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Each registration must be matched by the unregisterReceiver call in onDestroy, or the
        // receiver leaks when the activity is destroyed.
        registerReceiver(wallpaperReceiver, filter);

        if (wallpaperIndex == -1)
        	wallpaperIndex = ActionBarHelper.loadWallpaperIndex(this);
        
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setup(actionBar, false, lookup.find(this, "list"));
            ActionBarHelper.applyIndex(this, actionBar, wallpaperIndex);
        }

        GridView gView = (GridView) findViewById(R.id.gridview);
        if (null != gView) {
        	
			// Calculate ideal item width
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Takes a third of the shorter screen side as the starting cell size. Example on a
			// 720x1280 display: min(240, 426) = 240.
			itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			// Integer division; at 720 px wide with a 240 px cell this gives 3 columns.
			columnCount = display.getWidth() / itemSize;
			// Rounds the column count up when the width does not divide evenly. For 1280x720:
			// min(426, 240) = 240, and 1280/240 = 5 < 5.33, so the count becomes 6.
			if (columnCount < (double) display.getWidth() / itemSize) {
				columnCount++;
			}
			// Shrinks the cell to fit the rounded-up column count, minus 4 px. For 1280x720:
			// 1280/6 - 4 = 209; for 720x1280: 720/3 - 4 = 236.
			itemSize = display.getWidth() / columnCount - 4;

        	adapter = new GalleryAdapter(this);
        	
			gView.setNumColumns(columnCount);
        	gView.setAdapter(adapter);
            // Long-press menus are enabled only when at least one of the two menu actions is
            // available.
            if (wallpaperEnabled || shareEnabled)
                registerForContextMenu(gView);
            // A tap opens the detail activity, whose class is resolved by name, and passes the
            // tapped position as "index_position". If that class cannot be found, the exception is
            // swallowed and the tap does nothing.
            gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    try {
                        Class<?> contentClass = Class.forName("galnotro.islamique.walpapers.Gallery60369_Content");
                        Intent intent = new Intent(Gallery60369.this, contentClass);
                        // With CLEAR_TOP, an instance of the detail activity already in the task
                        // is brought forward and the activities above it are closed, instead of a
                        // new one being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("index_position", position);
                        IntentLauncher.launch(Gallery60369.this, intent);
                    } catch (ClassNotFoundException exception) {
                    }
                }
            });
        }

		LinearLayout contentLayout = (LinearLayout) this.findViewById(R.id.contentLayout);
		// The ad view is placed inside contentLayout; the lifecycle methods below forward start,
		// stop, pause, resume, back and destroy to AdsManager.
		AdsManager.create(this, contentLayout);
        StartupHelper.run(this);
    }
    @Override
    public void onDestroy() {
		// Ads are torn down before super.onDestroy, and the receiver is unregistered after it.
		AdsManager.destroy(this);
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart(){
        super.onStart();
		AdsManager.start(this);
        // Reapplies the stored wallpaper index to the action bar on every start, not only on
        // creation.
        ActionBarHelper.refresh(getSupportActionBar(), wallpaperIndex);

        Analytics.activityStart(this, "Photo Index");
    }

    @Override
    protected void onStop() {
        super.onStop();
		AdsManager.stop(this);
        
        Analytics.activityStop(this);
    }
    
    @Override
    protected void onPause() {
		AdsManager.pause(this);
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
		AdsManager.resume(this);
    }
      
      
    @Override
    public void onBackPressed() {
        AdsManager.backPressed(this);
        super.onBackPressed();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The long-pressed cell's position becomes the item id of each entry, so
        // onContextItemSelected can recover which image was chosen.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Group 1 means wallpaper and group 3 means share; this menu never adds group 2.
        if (wallpaperEnabled)
        	menu.add(1, adapterMenuInfo.position, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
        	menu.add(3, adapterMenuInfo.position, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the grid position stored by onCreateContextMenu; -1 goes to the
        // superclass.
        int index = item.getItemId();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
        case 1:
            // Set wallpaper
            if (wallpaperEnabled) {
                if (wallpaperEnabled) {
                    // On Gingerbread or later, or where SdkHelper reports attach-data support, the
                    // image is offered through a chooser. Otherwise it is written directly with
                    // WallpaperManager in the else branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || SdkHelper.supportsAttachData() ) {
	                    if (wallpaperEnabled) {
	        		        String imageName = getAssetPath(index);
	        		        if (imageName != "") {
	                            // Copies the asset to a new file under the pictures folder. The
	                            // chooser needs a file that other apps can read, not an asset
	                            // inside the package.
	                            Uri exportUri = exportImage(index, wallpaperEnabled);
	                            File exportFile = new File(exportUri.getPath());
	                            String exportPath = exportFile.getAbsolutePath();
	                            Uri uri = null;
	                            // Looks for an existing media store row whose DATA column equals
	                            // the exported path. If the row's _ID is 42, the resulting URI is
	                            // EXTERNAL_CONTENT_URI with "42" appended.
	                            Cursor cursor = getContentResolver().query(
	                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                                    new String[] { MediaStore.Images.ImageColumns._ID },
	                                    MediaStore.Images.ImageColumns.DATA + "=? ",
	                                    new String[] { exportPath }, null);
	                            if (cursor != null && cursor.moveToFirst()) {
	                                int id = cursor.getInt(cursor
	                                        .getColumnIndex(MediaStore.MediaColumns._ID));
	                                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                                        "" + id);
	                            } else if (exportFile.exists()) {
	                                ContentValues values = new ContentValues();
	                                values.put(MediaStore.Images.Media.DATA, exportPath);

	                                uri = getContentResolver().insert(
	                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	                            }
	                            // The cursor is closed in both branches, after the URI has been
	                            // built from it.
	                            if (cursor != null) {
	                                cursor.close();
	                            }
	                            if (null != uri) {
	                                // ACTION_ATTACH_DATA with an image type lets the user choose
	                                // which app applies the picture. NEW_TASK starts the chooser
	                                // in its own task.
	                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	                                intent.setDataAndType(uri, "image/*");
	                                intent.putExtra("mimeType", "image/*");
	                                Intent chooserIntent = Intent.createChooser(intent,
	                                        getString(R.string.set_as_chooser_title));
	                                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                Analytics.trackLabeledEvent("Photo", "Set picture as", imageName);
	                                Analytics.trackEvent("Photo", "Set picture as");
	                                try {
	                                    startActivity(chooserIntent);
	                                } catch (ActivityNotFoundException ex) {
								        if ( SdkHelper.isRestrictedDevice() ) { SdkHelper.showNotSupported(this); }
								        else {
	                                        // Fall back to setting the wallpaper directly
	            							try {
	            								if (imageName != "") {
	            									try {
	            										// The flag is raised before setStream so the
	            										// WALLPAPER_CHANGED broadcast that follows finds it
	            										// set. On IOException it is cleared and a failure
	            										// toast is shown.
	            										wallpaperPending = true;
	            										InputStream is = getResources().getAssets().open(imageName);
	            										WallpaperManager wpm = WallpaperManager.getInstance(this);
	            										try {
	            											wpm.setStream(is);
	            										} finally {
	            											is.close();
	            										}
	            										Analytics.trackLabeledEvent("Photo", "Set as wallpaper", imageName);
	            										Analytics.trackEvent("Photo", "Set as wallpaper");
	            									} catch (IOException exception) {
	            										wallpaperPending = false;
	            										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	            									}
	            								}
	            							} catch (NullPointerException npex) {
	            							}
								        }
	                                }
	                            }
	        		        }
	                    }
                    } else {
                        // Path for older devices without attach-data support: the asset stream
                        // goes straight to WallpaperManager, and the stream is closed in finally
                        // whether or not setStream succeeds.
                        String imageName = getAssetPath(index);
                        if (imageName != "") {
                            try {
                                wallpaperPending = true;
                                InputStream is = getResources().getAssets().open(imageName);
                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                try {
                                    wpm.setStream(is);
                                } finally {
                                    is.close();
                                }
                                Analytics.trackLabeledEvent("Photo", "Set as wallpaper", imageName);
                                Analytics.trackEvent("Photo", "Set as wallpaper");
                            } catch (IOException exception) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
            break;

        case 2:
            break;

        case 3:
            // Share with...
            if (shareEnabled) {
                Intent intent;
            	if (shareEnabled) {
        	        // Shares the image through a content URI made of the provider authority plus
        	        // the asset path, wrapped in a chooser titled by share_using.
        	        intent = new Intent(Intent.ACTION_SEND);
        	        intent.setType("image/jpeg");
        	        String imageName = getAssetPath(index);
        	        if (imageName != "") {
        		        Uri uri = Uri.parse("content://galnotro.islamique.walpapers.provider.FileAssetProvider/" + imageName);
        		        intent.putExtra(Intent.EXTRA_STREAM, uri);
        		        intent = Intent.createChooser(intent, getString(R.string.share_using));
                	} else {
                		// An empty file name leaves intent null, so no activity is started.
                		intent = null;
                	}
                } else {
            		intent = null;
                }
                if (null != intent) {
                    startActivity(intent);
                }
            }
            break;

        default:
            return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        if (null != inflater) {
            ActionBarHelper.inflateMenu(inflater, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }


    @Override
    protected Dialog onCreateDialog(int dialogId) {
        // Dialog id 0 is built by DialogFactory; every other id is handled by the superclass.
        Dialog dialog = null;
    
        switch (dialogId) {
            case 0:
            	dialog = DialogFactory.create(this);
                break;
            default:
                dialog = super.onCreateDialog(dialogId);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        super.onPrepareDialog(dialogId, dialog);
    
        switch (dialogId) {
            case 0:
            	// Runs every time dialog 0 is shown, not only when it is first created.
            	DialogFactory.prepare(dialog);
                break;
        }
    }

    /**
     * Broadcast receiver that confirms when a wallpaper has been set.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context ctx, Intent intent) {
            // Wallpaper changes made outside this screen leave the flag false and produce no
            // toast.
            if (wallpaperPending) {
                Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Maps a grid position to the full-size asset path using the photo_files array, while the
     * adapter uses the photo_index_files array for thumbnails at the same position. An empty entry
     * yields "", which every caller treats as nothing to do. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        Resources resources = getResources();
        String result;
        String files[] = resources.getStringArray(R.array.Gallery60369_photo_files);
        if (!"".equals(files[index])) {
            result = "Gallery60369/gallery_476679_517381_60369/" + files[index];
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Copies the asset at the given index into the public pictures folder
     * and returns the file URI of the copy.
     */
    private Uri exportImage(int index, boolean isWallpaper) {
    	Uri uriExport = null;
    	File exportFile = null;
		String imageName = getAssetPath(index);
        if (imageName != "") {
			Uri assetUri = Uri.parse(imageName);
			if (null != assetUri) {
	            // The suffix runs from the last dot of the final path segment, so
	            // ".../photo12.jpg" gives ".jpg".
	            String lastPathSegment = assetUri.getLastPathSegment();
	            String suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));        
	            String prefix = lastPathSegment;
	            // For wallpaper exports the prefix becomes "wallpaper", so the file is named
	            // wallpaper.jpg, or wallpaper1.jpg and so on if that name is taken.
	            if (isWallpaper) {
		            if (null != lastPathSegment && !"".equals(lastPathSegment)) {
	                    suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));        
		                prefix = "wallpaper";
		            } else {
		                suffix = ".jpg";
		                prefix = "wallpaper";
		            }
	            } else if (null == lastPathSegment || "".equals(lastPathSegment)) {
	                suffix = ".jpg";
	                prefix = "image";
	            }
	        	
	            File picturesDir = null;
	            // From Froyo on, the public Pictures directory comes from the platform. Older
	            // versions build an equivalent path under external storage by hand.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	                picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "islamique HD Wallpapers");
	            } else {
	                picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "islamique HD Wallpapers");
	            }
	
	            if (!picturesDir.exists()) {
	                picturesDir.mkdirs();
	            }
	
	            String picturesPath = picturesDir.getAbsolutePath();
	            if (null != picturesPath) {
	                String exportPath = buildUniquePath(picturesPath, prefix, suffix);
	                if (null != exportPath)
	                	uriExport = Uri.parse(exportPath);
	                if (null != uriExport)
	                	exportFile = new File(uriExport.getPath());
	            }
		        if (null != exportFile) {		        
	                try {
		                AssetFileDescriptor afd = getResources().getAssets().openFd(imageName);	
					    copyAssetToFile(afd, exportFile);
						// Asks the media scanner to index the new file. On IOException the trace
						// is printed and the URI is still returned, which is why the caller checks
						// exportFile.exists() before inserting into the media store.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriExport));
					} catch (IOException ex) {
						ex.printStackTrace();
					}
		        }
			}
        }
    	return uriExport;
    }
    
    private static String buildUniquePath(String dir, String name, String ext) {
        int count = 0;
        File file = new File(dir, name + ext);
        while (file.exists()) {
            count++;
            file = new File(dir, name + count + ext);
        }
        return "file://" + dir + File.separator + file.getName();
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. Any IOException is
     * printed and rethrown to the caller, and both streams are closed in finally.
     */
    private static final void copyAssetToFile(AssetFileDescriptor assetFd, File file)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
        	byte[] buf = new byte[8192];
            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            
            int len;
            while ((len = is.read(buf)) != -1) {
            	os.write(buf, 0, len);
            }

        } catch (IOException ex) {
        	ex.printStackTrace();
        	throw ex;
            
        } finally {
            try {
                if (null != is) is.close();
                if (null != os) os.close();
            } catch (IOException ex) {
            	ex.printStackTrace();
            	throw ex;
            }
        }
    }

    /**
     * Stored as the tag of each grid cell, so a recycled cell reaches its ImageView without
     * another findViewById.
     */
    final static class ViewHolder {
        ImageView thumbnail = null;
    };
    
    /**
     * getCount comes from the thumbnail name array; getItem always returns null, and getItemId
     * returns the position itself.
     */
    public final class GalleryAdapter extends BaseAdapter  {
    	
    	private Context context;
        private final LayoutInflater inflater;
        private BitmapCache thumbnailCache = null;		
		String fileNames[];
        int fileArrayId = R.array.Gallery60369_photo_index_files;
		Resources resources = Gallery60369.this.getResources();

		
		public GalleryAdapter(Context context) {
    		this.context = context;

            this.inflater = LayoutInflater.from(context);
            
            fileNames = resources.getStringArray(fileArrayId);
            // Obtained through getInstance with the context, so cached thumbnails are shared
            // wherever the same cache instance is returned.
            thumbnailCache = BitmapCache.getInstance(context);
		}

		public final int getCount() {
			return fileNames.length;
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return position;
		}

        public final View getView(int position, View convertView, ViewGroup parent) {
        	// A negative position returns null instead of a view.
        	if (position >= 0) {
        		// Reuse an old view if we can, otherwise create a new one.
	            View view = null;
	            if (null == convertView) {
	            	if (null != this.inflater) {
	            		// Inflated with attachToRoot false; the grid adds the view itself. The
	            		// thumbnail gets square itemSize x itemSize layout params, so every cell
	            		// matches the computed column width.
	            		view = inflater.inflate(R.layout.index_grid_entry, parent, false);
	            		if (null != view) {
	    		            ViewHolder holder = new ViewHolder();
	    		            holder.thumbnail = view.findViewById(R.id.thumbnail);
	    		            holder.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));    // Maintain size of the imageViews.
	    		            view.setTag(holder);
	            		}
	            	}
	            } else {
	                view = convertView;
	            }

            	if (null != view) {

	            	// Bind the data efficiently with the holder.
	    		    ViewHolder holder;
	    		    // Both fresh and recycled views carry a ViewHolder tag set at inflation, so
	    		    // the same binding code serves both.
	    		    holder = (ViewHolder) view.getTag();	    		    
	    		    if (null != holder) {
	    		    	if (null != holder.thumbnail) {
    		        	    String thumbnailPath = "Gallery60369/gallery_476679_517381_60369" + "/" + fileNames[position];

	    		            // The image view's tag is set to the path it should show before the
	    		            // cache lookup. If the cache returns a drawable at once, it is shown
	    		            // and the tag is cleared to null; otherwise loading is left to the
	    		            // task handed to the cache.
	    		            ImageLoadTask task = new ImageLoadTask(holder.thumbnail, thumbnailPath);
	    		            holder.thumbnail.setTag(thumbnailPath);

    		            	BitmapDrawable thumbnail = thumbnailCache.get(thumbnailPath, task);
	    		            if (null != thumbnail) {
	    		                holder.thumbnail.setImageDrawable(thumbnail);
	    		                holder.thumbnail.setTag(null);
	    		            }
	    		    	}
	    		    }
            	}

	            return view;
        	}
        	return null;
        }
        
    }

}
