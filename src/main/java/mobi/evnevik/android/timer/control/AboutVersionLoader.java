/*
 * Runnable that appends the app's version to About's about_version text view: the version name, a
 * dot, then the version code, both read from the package manager for About's own package.
 */
package mobi.evnevik.android.timer.control;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.autosleep.time.R;

final class AboutVersionLoader
    implements Runnable
{
    final About about;


    AboutVersionLoader(About about)
    {
	super();
	this.about = about;
    }


    @Override
    public final void run()
    {
	PackageInfo info = null;
	String versionName = null;
	// If the lookup throws, the stack trace is printed and the code keeps this default of 1.
	int versionCode = 1;
	try {
	    info = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
	    if (info != null) {
		versionName = info.versionName;
		versionCode = info.versionCode;
	    }
	}
	catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
	// The lookup is cast straight to TextView and changed, so this has to run on the UI thread
	// after About's layout is set.
	TextView v = (TextView) about.findViewById(R.id.about_version);
	v.append(versionName);
	v.append(".");
	v.append(String.valueOf(versionCode));
    }
}
