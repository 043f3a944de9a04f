/*
 * Singleton that answers whether the app holds each license and manages the encrypted license
 * records in the local store "A0001". Each LicenseItem caches its answer in a state field until
 * checkItems resets every item and both record caches; the request, import and reload paths call
 * checkItems first. readLicenseText stores records from license messages that come from an import
 * file or a preinstalled request, appending a new record or replacing the first matching one.
 * findRecords and findRecord look records up by content id and current validity time. Requests for
 * missing licenses go to the product catalog or to LicenseFetcher.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import lombok.SneakyThrows;

public class LicenseManager implements LicenseApi {
	/** The licence file that the start imports from the app folder. */
	static final String LICENSE_FILE = "apemap.lic";
	/**
	 * Created lazily by getInstance; reset sets it to null so the next call builds a new manager.
	 */
	public static LicenseManager instance;

	/**
	 * All items are reset together by checkItems; the has-shortcuts and requestAllLicenses use
	 * only the first three.
	 */
	private static final LicenseItem[] licenseItems = { BASE_ITEM, SECOND_ITEM,
			THIRD_ITEM, FOURTH_ITEM, FIFTH_ITEM, SIXTH_ITEM, SEVENTH_ITEM,
			EIGHTH_ITEM };


	private static TextListener releaseCallback = new LicenseReleaseCallback();
	/**
	 * Reused LicenseData, reloaded by updateLicense only when it does not match the requested key.
	 */
	private LicenseData cachedLicense = null;
	/**
	 * Last record returned by findRecord, reused while the queried content id matches its leading
	 * bytes.
	 */
	private LicenseEntry cachedRecord = null;

	/**
	 * Result of the last non-empty store query, reused while its first record matches the queried
	 * content id.
	 */
	private LicenseEntry[] cachedRecords = null;

	public void checkItems() {
		for (int i = 0; i < licenseItems.length; i++) {
			licenseItems[i].reset();
		}
		// the store may have changed: the records are read again
		cachedRecord = null;
		cachedRecords = null;
		LicenseTimerTask.clearChecker();
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * If construction throws, the error is logged and null is returned, so callers may receive
	 * null.
	 */
	public static LicenseManager getInstance() {
		if (instance == null) {
			try {
				instance = new LicenseManager();
			} catch (Exception e) {
				Logger.error("0130 Erzeugen des LicenseManager fehlgeschlagen!" + e);
			}
		}
		return instance;
	}


	@SneakyThrows
	public void reload() {
		cachedRecord=null;
		checkItems();
		try {
			LicenseStore.check("A0001");
		} catch (Exception e) {
			throw new Exception ("0148 Keine Lizenzen vorhanden!");
		}

		LicenseSync.sync();
	}

	public static void init() {

	}

	/**
	 * Returns null for an invalid message; for a valid one it stores any record, refreshes the app
	 * context and returns the decoded license text. Store errors are printed and rethrown, and the
	 * store is closed in every case.
	 */
	@SneakyThrows
	public String readLicenseText(byte[] bytes) throws java.io.IOException {
		String ret = null;
		checkItems();
		LicenseStore store = null;
		boolean valid = false;
		try {
			store = LicenseStore.open("A0001", true);
			LicenseMessage message = new LicenseMessage(bytes);
			if (message.isValid()) {
				if (message.hasRecord()) {
					LicenseRecord record = new LicenseRecord(message);
					byte[] data = record.toBytes();

					// Time 0 disables the validity check, so expired records that match are found
					// and overwritten as well.
					LicenseEntry[] recs = collectRecords(store, message.contentId, record,
							0);
					// No match, or a failed scan that returns null, appends a new record;
					// otherwise the first match is overwritten in place.
					if (recs == null || recs.length == 0) {
						store.append(data, 0, data.length);
					} else {
						store.replace(((LicenseRecord) recs[0]).recordIndex, data,
								0, data.length);
					}
				}
				ret = message.licenseText;
				valid = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (store != null) {
				store.close();
			}
		}
		// The refresh runs only after the store is closed and only for valid messages.
		if (!valid) {
			return ret;
		}
		AppContext2.refresh(false);
		return decodeMessage(ret);
	}

	public void askLicense(String q, LicenseItem item) {
		// Choosing OK in the dialog leads to requestLicense for the item.
		Dialogs.showConfirm("Frage", q, new LicenseQuestionListener(this, item));
	}

	/**
	 * Opens the product catalog for the item only when no license is stored for it.
	 */
	public void requestLicense(LicenseItem item) {
		checkItems();
		if (!hasLicense(item)) {
			ProductCatalog catalog = ProductCatalog.getInstance();
			catalog.show(this, new RouteSegment[] { item });
		}
	}

	public void requestLicenseByCode(String code) {
	    checkItems();
		// The code is sent as a group code, not as a content id.
		new LicenseFetcher().fetchByGroup(code);
	}

	/**
	 * Fetches a license bound to a preinstalled magic for the item's hex-encoded content id,
	 * unless the item is already licensed or PreinstalledLicenseRequest earlier stored
	 * magic_<value>=true for this magic.
	 */
	public void requestPreinstalledLicense(String magic, LicenseItem item) {
		try {
			checkItems();
			if (!hasLicense(item)) {
				String disabled = Properties.getInstance().get("magic_" + magic);
				if (disabled == null || !disabled.equals("true")) {
					LicenseFetcher fetcher = new PreinstalledLicenseRequest(this, magic);
					fetcher.magicCode = magic;
					fetcher.fetchByCode(Messages.toHex(item.contentId));
				}
			}
		}
		catch (Exception e) {
			Logger.error("requestLicenseForContentPreinstalled "+e);
		}
	}

	public void requestAllLicenses(String magic) {
		requestPreinstalledLicense(magic,BASE_ITEM);
		requestPreinstalledLicense(magic,SECOND_ITEM);
		requestPreinstalledLicense(magic,THIRD_ITEM);
	}

	/**
	 * Keeps one LicenseData and reloads it for key; returns null when updateLicense fails, leaving
	 * the cached object in place.
	 */
	public LicenseData parseLicense(byte[] key) {
		if (cachedLicense == null) {
			cachedLicense = new LicenseData();
		}

		return updateLicense(cachedLicense, key);
	}

	/**
	 * Reloads license only when it does not already match key. With a key, the id passed to load
	 * is the stored record's transaction id run through the scrambler; with a null key, it is the
	 * key of a new key bundle. Returns null when no record exists or anything throws.
	 */
	public LicenseData updateLicense(LicenseData license, byte[] key) {
		if (license == null) {
			return null;
		}
		try {
			if (!license.matches(key)) {
				byte[] deviceId;
				if (key != null) {
					LicenseEntry rec = findRecord(key);
					if (rec == null) {
						return null;
					}
					deviceId = rec.getTransactionId();
					deviceId = Scrambler.scramble(deviceId);
				} else {
					KeyedCipher bundle = KeyedCipher.createKeyBundle(null, 0);
					deviceId = bundle.key;
				}
				license.load(deviceId, 0);
				// The key is set only after a successful load.
				license.key = key;
			}
		} catch (Exception ae) {
			return null;
		}
		return license;
	}

	/**
	 * Serves the cached list when its first record matches contentId; otherwise it queries the
	 * store with the current time, so only records valid now are returned. Empty results become
	 * null and are not cached, so a miss queries the store again. A null contentId matches records
	 * of every content.
	 */
	@Override
	@SneakyThrows
	public LicenseEntry[] findRecords(byte[] contentId) {
		LicenseStore store = null;
		try {
			LicenseEntry[] ret;
			if (cachedRecords != null && cachedRecords.length > 0 && contentId != null
					&& Messages.matchesRange(contentId, 0, cachedRecords[0].getContentId(), 0, contentId.length)) {
				ret = cachedRecords;
			} else {
				store = LicenseStore.open("A0001", true);
				ret = collectRecords(store, contentId, null, System
						.currentTimeMillis());
				if (ret != null && ret.length != 0) {
					cachedRecords = ret;
				} else {
					ret = null;
				}
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (store != null) {
				store.close();
			}
		}
	}

	@Override
	public RegionRestriction[] getRestrictions(byte[] licenseId) {
		LicenseEntry[] recs = findRecords(licenseId);
		Vector result = new Vector();
		for (int i = 0; recs != null && i < recs.length; i++) {
			LicenseBox box = recs[i].getBox();
			for (int j = 0; box != null && j < box.restrictions.length; j++) {
				result.addElement(box.restrictions[j]);
			}
		}
		RegionRestriction[] ret = new RegionRestriction[result.size()];
		result.copyInto(ret);
		return ret.length > 0 ? ret : null;
	}

	/**
	 * contentId must not be null while cachedRecord is set, since its length is read. On a cache
	 * miss the first currently valid record is returned and cached.
	 */
	public LicenseEntry findRecord(byte[] contentId) {
		LicenseEntry ret = null;
		if (cachedRecord != null
				&& Messages.matchesRange(contentId, 0, cachedRecord.getContentId(), 0,
						contentId.length)) {
			ret = cachedRecord;
		} else {
			LicenseEntry[] recs = findRecords(contentId);
			if (recs == null || recs.length == 0) {
				ret = null;
			} else {
				cachedRecord = recs[0];
				ret = recs[0];
			}
		}
		return ret;
	}

	/**
	 * Walks every record in the store, decrypting each, and keeps those whose leading bytes equal
	 * contentId, whose window holds time and that match filter. A time of 0, or a record end time
	 * of 0, skips the window check. Example: time 1000 keeps a record with start 500 and end 2000,
	 * but drops one with start 1000, because start must lie strictly before time. Any exception
	 * logs 0131 and returns null.
	 */
	private static LicenseEntry[] collectRecords(LicenseStore store,
			byte[] contentId, LicenseEntry filter, long time) {
		LicenseEntry[] ret;
		try {
			RecordCursor cursor = store.query(null, null, false);
			Vector result = new Vector();

			while (cursor.hasNext()) {
				int recNum = cursor.next();
				byte[] data = store.readRecord(recNum);
				LicenseRecord record = new LicenseRecord(data);
				record.recordIndex = recNum;
				if (contentId != null) {
					if (!Messages.matchesRange(contentId, 0, record.contentId, 0,
							contentId.length)) {
						continue;
					}
				}
				if (time != 0 && record.endTime != 0) {
					if (record.startTime >= time
							|| time >= record.endTime) {
						Logger.error("License Time check failed! start:"
								+ record.startTime + " current:" + time + " end:"
								+ record.endTime + " contentId: "
								+ Messages.toHex(record.contentId));
						continue;
					}
				}
				if (filter != null) {
					if (!LicenseMatcher.matches(filter, record)) {
						continue;
					}
				}
				result.addElement(record);
			}
			ret = new LicenseEntry[result.size()];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (LicenseEntry) result.elementAt(i);
			}
		} catch (Exception e) {
			Logger.error("0131" + e);
			ret = null;
		}
		return ret;
	}

	public static String decodeMessage(final String m) {
	    // A fresh translator is built for each call.
	    return new LicenseErrorMessages().decode(m);
	}

    /**
     * Imports the license file from the app folder only while the base license is missing; every
     * error is swallowed.
     */
    public void checkLicenseFile() {
        try {
            checkItems();
            if (!hasBaseLicense()) {
                String fileName = AppContext2.getHost().getDirectory("app")
                        + LICENSE_FILE;
                if (ExportTask.exists(fileName)) {
                    new LicenseImportTask(this, fileName, 1, this).execute();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Consults the store only while item.state is 0, then caches the answer in state. A lookup
     * error logs and returns false without changing state, so the next call tries again.
     */
    public boolean hasLicense(final LicenseItem item) {
		try {
	        boolean result;
	        // state 0: not checked yet, 1: no license, 2: licensed
	        switch (item.state) {
	            case 0:
	                LicenseEntry rec = findRecord(item.contentId);
	                item.state = (rec == null) ? 1 : 2;
	                result = rec != null;
	                break;
	            case 1:
	                result = false;
	                break;
	            case 2:
	                result = true;
	                break;
	            default: result = false; break;
	        }
	        return result;
		} catch (Exception e) {
			Logger.error("hasLicenseForContent: " + Messages.toHex(item.contentId), e);
		}
		return false;
	}

	@Override
    public boolean hasBaseLicense() {
        return hasLicense(BASE_ITEM);
	}

	public boolean hasSecondLicense() {
        return hasLicense(SECOND_ITEM);
	}

	public boolean hasThirdLicense() {
        return hasLicense(THIRD_ITEM);
	}

    @Override
    public void showLicenseDialog() {
        // The listener requests a license for the text entered here when save is chosen.
        ContentItem input = new ContentItem("Lizenzeingabe ", "", 16, 12290);
        LicenseInputListener listener = new LicenseInputListener(this, input);
        Dialogs.showDialog("Lizenzen", new ItemView[] { input }, ImageLoader
                .loadOriginal("trust.png"), listener, null, new Command[] {
                App.backCommand, Dialogs.SAVE_COMMAND });
    }

}
