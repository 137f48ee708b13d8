/*
 * Reads images, raw bytes and string tables from a zip resource package reached through an
 * AssetManager. That manager belongs to this app, or to another installed application when this
 * app's assets lack the file. The constructor fixes a density-based directory prefix that image
 * lookups use. Each load method opens the package afresh, scans entries in order with
 * ZipInputStream, and reads straight from the stream positioned at the matching entry, closing the
 * streams in finally. Most failures are printed and yield null or nothing; loading strings instead
 * throws IllegalArgumentException.
 */
package navbuilder.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RespakLoader {

	private String respakPath;

	private AssetManager assetman;

	private String resolutionDir;

	private RespakLoader() {
	}

	/**
	 * Opens the package first, which can throw RuntimeException, and then picks the resolution
	 * directory that loadBitmapsFromZip and loadImage use.
	 */
	public RespakLoader(Context context, String respakPath) {
		this.respakPath = respakPath;
		assetman = openAssets(context, respakPath);
		boolean tablet = false;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenDensity = metrics.density;
		// Screen size in dp. The int division runs before Math.round, so fractions are dropped:
		// 1080 px at 480 dpi gives 360.
		int curWidth = (int) Math.round(160 * metrics.widthPixels
				/ metrics.densityDpi);
		int curHeight = (int) Math.round(160 * metrics.heightPixels
				/ metrics.densityDpi);
		// A screen counts as a tablet when it is at least 960x720 or 720x920 dp.
		tablet = ((curWidth >= 960 && curHeight >= 720)
				|| (curWidth >= 720 && curHeight >= 920 ? true : false));

		String resolution;

		// The buckets are: density 3 or more, 2 or more, exactly 1 (tablet or not), and below 1.
		// Anything else, such as 1.5, falls through to high_res/.
		if (screenDensity >= 3.0f)
			resolution = "extra_extra_high_res/";
		else if (screenDensity >= 2.0f)
			resolution = "extra_high_res/";
		else if (screenDensity == 1.0f) {
			if (tablet) {
				resolution = "high_res/";
			} else {
				resolution = "medium_res/";
			}
		} else if (screenDensity < 1.0f)
			resolution = "low_res/";
		else
			resolution = "high_res/";
		this.resolutionDir = resolution;
	}

	/**
	 * Returns the asset manager that holds the resource package, falling back
	 * to the assets of the NBI service application.
	 */
	private static AssetManager openAssets(Context context, String respakPath) {
		AssetManager am = context.getResources().getAssets();
		// close stream immediately
		try {
			// Opening the file only probes for it; an IOException means this app's assets lack it.
			am.open(respakPath).close();
		} catch (IOException e) {
			am = null;
		}

		if (am == null) {
			// The fallback package is not probed, so a missing file there shows up only when a
			// load method opens it.
			PackageManager pm = context.getPackageManager();
			final String NBI_ID = "com.telecomsys.nbi.service";
			Resources r = null;
			try {
				r = pm.getResourcesForApplication(NBI_ID);
			} catch (PackageManager.NameNotFoundException e1) {
				throw new RuntimeException("Failed to locate respak.zip");
			}
			am = r.getAssets();
		}

		return am;
	}

	/**
	 * Auxiliary method to parse Android string resources
	 */
	private static void parseStrings(InputStream is,
			Hashtable<String, String> stringTable) throws IOException {
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(is));
			doc.getDocumentElement().normalize();
			// Each string element maps its name attribute to the value of its first child node; a
			// repeated name keeps the last value.
			NodeList nodeList = doc.getElementsByTagName("string");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element element = (Element) nodeList.item(i);
				String tagName = element.getAttribute("name");
				String tagValue = element.getChildNodes().item(0)
						.getNodeValue();
				if (tagName != null && tagValue != null)
					stringTable.put(tagName, tagValue);
			}
		} catch (Exception ex) {
			// Any failure becomes a bare IOException without the cause, including a string element
			// with no child node.
			IOException exception = new IOException();
			throw exception;
		}
	}

	/**
	 * Loads string resources from the given file in a "values/" directory of
	 * the respak.zip. Throws IllegalArgumentException if the package or the
	 * file can't be read or parsed.
	 */

	final void loadStringsFromZip(String filename,
			Hashtable<String, String> stringTable)
			throws IllegalArgumentException {
		final AssetManager am = assetman;
		InputStream fileStream = null;
		ZipEntry entry = null;
		ZipInputStream zis = null;
		try {
			fileStream = am.open(respakPath);
			BufferedInputStream bufStream = new BufferedInputStream(fileStream);

			zis = new ZipInputStream(bufStream);

			// The flag turns on at the first directory entry ending in values/ and stays on. After
			// that, any file entry whose lowercased name ends with filename matches, so filename
			// must be lowercase. With no match the table is unchanged and nothing is thrown.
			boolean isResources = false;
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					if (entry.getName().toLowerCase().endsWith("values/"))
						isResources = true;
					continue;
				}
				if (isResources && // in "values/" directory
						entry.getName().toLowerCase().endsWith(filename)) // found
																			// requested file
				{
					// positioned at this point the stream will contain the
					// requested file only
					parseStrings(zis, stringTable);
					// Only the first matching entry is parsed.
					break;
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("File " + filename
					+ " doesn't exist or incorrect", e);
		} finally {
			try {
				if (zis != null)
					zis.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				// should be safe to ignore
			}
		}
	}

	/**
	 * Loads bitmaps from respak.zip. Only "*.png" files are loaded.
	 * 
	 */

	final void loadBitmapsFromZip(Hashtable<String, Bitmap> bitmapTable) {
		BufferedInputStream bufStream = null;
		final AssetManager am = assetman;
		InputStream fileStream = null;
		ZipEntry entry = null;
		ZipInputStream zis = null;
		// Length of the prefix to strip so that keys are lowercase paths relative to the
		// resolution directory, e.g. high_res/icons/a.png becomes icons/a.png.
		int skip = this.resolutionDir.length();
		try {
			fileStream = am.open(respakPath);
			bufStream = new BufferedInputStream(fileStream);
			zis = new ZipInputStream(bufStream);
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.isDirectory())
					continue;
				String fileName = entry.getName().toLowerCase();
				if (fileName.startsWith(this.resolutionDir) && // found starting
																// directory
						fileName.endsWith(".png")) // found *.png files
				{
					fileName = fileName.substring(skip);
					// Keys already present, whether from the caller or from an earlier entry, are
					// kept and that entry is not decoded.
					if (bitmapTable.get(fileName) == null) {
						// Hashtable rejects null values, so a PNG that fails to decode throws
						// NullPointerException, which the IOException handler does not catch.
						Bitmap strip = BitmapFactory.decodeStream(zis);
						bitmapTable.put(fileName, strip);
					}
				}
			}
		} catch (IOException e) {
			// A read error ends the scan; bitmaps loaded before it stay in the table.
			e.printStackTrace();
		} finally {
			try {
				if (zis != null)
					zis.close();
				if (bufStream != null)
					bufStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				// should be safe to ignore
			}
		}
	}

	/**
	 * Loads a file with a given filename and returns it as a byte[] array.
	 * Returns null if the file doesn't exist.
	 */
	public final byte[] readZipEntry(Context context, String filename) {
		context.getResources().getAssets();
		InputStream fileStream = null;
		ZipEntry entry = null;
		ZipInputStream zis = null;
		BufferedInputStream bufStream = null;
		byte[] zipbuf = null;

		try {
			fileStream = assetman.open(respakPath);
			bufStream = new BufferedInputStream(fileStream);

			zis = new ZipInputStream(bufStream);
			while ((entry = zis.getNextEntry()) != null) {
				// Exact, case-sensitive match on the full entry path, unlike the other lookups
				// here.
				if (entry.getName().equals(filename)) {
					int nPos = 0;
					// getSize is -1 when the local header has no size; such an entry is read
					// until the entry ends.
					int size = (int) entry.getSize();
					if (size < 0) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] chunk = new byte[8192];
						int n;
						while ((n = zis.read(chunk)) != -1)
							out.write(chunk, 0, n);
						zipbuf = out.toByteArray();
						break;
					}
					// When the size is known, the buffer is filled by repeated reads, each
					// starting where the last stopped; for example, 10000 bytes may arrive as 4096
					// then 5904. A zero-size entry yields an empty array, and an early end leaves
					// the tail zero.
					zipbuf = new byte[size];
					int nRead = 0;
					// shorter files may be read in a single read() call
					nRead = zis.read(zipbuf, nPos, size);
					while (size != 0 && nRead != -1 && nRead != size) {
						// keep reading until the whole entry is in the buffer
						size -= nRead;
						nPos += nRead;
						nRead = zis.read(zipbuf, nPos, size);
					}
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zis != null)
					zis.close();
				if (bufStream != null)
					bufStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				// should be safe to ignore
			}
		}

		// null when no entry matches, or when an IOException comes before the match.
		return zipbuf;
	}

	public final Bitmap loadImage(String filename) {
		Bitmap image = null;
		InputStream fileStream = null;
		ZipEntry entry = null;
		ZipInputStream zis = null;
		BufferedInputStream bufStream = null;

		try {
			fileStream = assetman.open(respakPath);
			bufStream = new BufferedInputStream(fileStream);
			zis = new ZipInputStream(bufStream);
			while ((entry = zis.getNextEntry()) != null) {
				// The lowercased entry name is compared with the resolution directory plus
				// filename, so filename must be lowercase and relative to that directory.
				// decodeStream returns null for data it can't decode.
				if (entry.getName().toLowerCase()
						.equals(this.resolutionDir + filename)) {
					NBIMapView.Log2.log("INFO",
							"Image found, unzip it and provide to system call");
					image = BitmapFactory.decodeStream(zis);

					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zis != null)
					zis.close();
				if (bufStream != null)
					bufStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
			}
		}

		return image;
	}

	public final Bitmap loadNavImage(String filename) {
		Bitmap image = null;
		InputStream fileStream = null;
		ZipEntry entry = null;
		ZipInputStream zis = null;
		BufferedInputStream bufStream = null;

		try {
			fileStream = assetman.open(respakPath);
			bufStream = new BufferedInputStream(fileStream);
			zis = new ZipInputStream(bufStream);
			while ((entry = zis.getNextEntry()) != null) {
				// Looks in the fixed routing_icons/ directory, whatever the screen density.
				if (entry.getName().toLowerCase()
						.equals("routing_icons/" + filename)) {
					NBIMapView.Log2
							.log("INFO",
									"NavImage found, unzip it and provide to system call");
					image = BitmapFactory.decodeStream(zis);

					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zis != null)
					zis.close();
				if (bufStream != null)
					bufStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
			}
		}

		return image;
	}
}
