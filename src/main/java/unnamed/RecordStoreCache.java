/*
 * Byte-array cache on MIDP RMS that keeps one record store per key, each holding a single record.
 * recordNames holds up to 128 store names, ordered from least to most recently used. A read or
 * write moves the name to the end, and eviction deletes from the front. The name list is built
 * once from RecordStore.listRecordStores on first use. Public access holds one lock. Failures are
 * swallowed, so write may drop data and read returns null.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * A content cache using <code>javax.microedition.rms.RecordStore</code>.
 * Each entry is kept as record one of its own record store.
 */
public final class RecordStoreCache implements RecordStorage {

    private final Object lock = new Object();

    /**
     * Also the length of recordNames.
     */
    private final int maxRecords = 128;

    private final int evictBatch = 4;

    private final String namePrefix;

    private final String hashPrefix;

    /**
     * Set once a listing has been read; from then on recordNames is the only record of which
     * stores exist.
     */
    private boolean listed;

    private int listAttempts;

    private int recordCount;

    private final String[] recordNames;

    public RecordStoreCache(String id) {
        // Two prefixes are used, one for plain names and one for hashed names, and ensureListed
        // recognises both.
        namePrefix = "$" + id + ":N";
        hashPrefix = "$" + id + ":H";
        recordNames = new String[maxRecords];
        recordCount = 0;
    }

    public final void write(ValueHolder key, byte[] data) {
        synchronized (lock) {
            String keyText = key.toString();
            try {
                // When the listing cannot be built, nothing is written.
                if (ensureListed()) {
                    String name = toStoreName(keyText);
                    boolean existed = touchRecord(name);
                    // Space is made only for a new entry; an existing one has already moved to the
                    // newest position.
                    if (!existed && recordCount >= maxRecords) {
                        evictOldest(evictBatch);
                    }

                    int retries = 0;
                    boolean saved = false;
                    // There are at most three attempts. A full store during the first two evicts
                    // four of the oldest stores and tries again; if nothing could be evicted, the
                    // loop ends. A full store on the third attempt ends the loop.
                    while (!saved && (++retries) <= 3) {
                        try {
                            RecordStore rs = RecordStore.openRecordStore(name, true);
                            try {
                                // A new store's next record ID is 1, so the first write adds
                                // record 1 and later writes overwrite it.
                                if (rs.getNextRecordID() == 1) {
                                    rs.addRecord(data, 0, data.length);
                                } else {
                                    rs.setRecord(1, data, 0, data.length);
                                }
                                saved = true;
                                if (!existed) {
                                    // append the name, dropping the oldest one when full
                                    if (recordCount >= maxRecords) {
                                        recordCount = maxRecords;
                                        for (int i = 1; i < recordCount; i++) {
                                            recordNames[i - 1] = recordNames[i];
                                        }
                                        recordNames[recordCount - 1] = name;
                                    } else {
                                        recordNames[recordCount++] = name;
                                    }
                                }
                            } finally {
                                // Closing in finally releases the store handle even if adding or
                                // setting the record throws.
                                rs.closeRecordStore();
                            }
                        } catch (RecordStoreFullException e) {
                            if (retries <= 2) {
                                if (!evictOldest(evictBatch)) {
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    public final byte[] read(ValueHolder key) {
        byte[] raw;
        synchronized (lock) {
            String keyText = key.toString();
            raw = readRecord(keyText);
        }
        return raw;
    }

    private byte[] readRecord(String keyText) {
        try {
            if (ensureListed()) {
                String name = toStoreName(keyText);

                // A key missing from the list returns null without opening any store. A hit also
                // moves its name to the newest position.
                if (touchRecord(name)) {
                    RecordStore rs = RecordStore.openRecordStore(name, false);
                    try {
                        return rs.getRecord(1);
                    } finally {
                        rs.closeRecordStore();
                    }
                }
            }
            return null;

        } catch (Exception e) {
            return null;
        }
    }

    /** Builds the record store name; names longer than 32 characters use a hash token instead. */
    private String toStoreName(String keyText) {
        String name = namePrefix + keyText;
        // RMS limits record store names to 32 characters, and the hashed form keeps the name
        // within that limit.
        if (name.length() > 32) {
            name = hashPrefix + TextUtil.hashToken(keyText);
        }
        return name;
    }

    /** If found move element to back of candidates. */
    private boolean touchRecord(String name) {
        boolean existed = false;
        // The search runs from the newest end. For example, touching b in [a, b, c, d] shifts c
        // and d left, giving [a, c, d, b].
        for (int i = recordCount - 1; i >= 0; i--) {
            if (name.equals(recordNames[i])) {
                // moves element into last position
                for (int j = i + 1; j < recordCount; j++) {
                    recordNames[j - 1] = recordNames[j];
                }
                recordNames[recordCount - 1] = name;
                existed = true;
                break;
            }
        }
        return existed;
    }

    /**
     * Collects the names of this cache's record stores once, deleting those beyond the limit.
     * Gives up after five attempts.
     */
    private boolean ensureListed() throws RecordStoreException {
        if (!listed) {
            // If listRecordStores or a delete throws, listed stays false and the next call tries
            // again. After five failed attempts this returns false without trying.
            if (++listAttempts <= 5) {
                // Resetting the count discards names collected by an earlier failed attempt.
                recordCount = 0;
                String[] listing = RecordStore.listRecordStores();
                if (listing != null) {
                    for (String name : listing) {
                        boolean managed = name.startsWith(namePrefix) || name.startsWith(hashPrefix);
                        if (managed) {
                            if (recordCount < maxRecords) {
                                recordNames[recordCount++] = name;
                            } else {
                                // Matching names past the first 128 in listing order are deleted.
                                RecordStore.deleteRecordStore(name);
                            }
                        }
                    }
                }
                listed = true;
            }
        }
        return listed;
    }

    /**
     * Deletes up to <code>count</code> of the oldest record stores and returns whether any
     * were deleted.
     */
    private boolean evictOldest(int count) {
        int deleted = 0;
        try {
            int max = Math.min(count, recordCount);
            for (int i = 0; i < max; i++) {
                try {
                    RecordStore.deleteRecordStore(recordNames[i]);
                } catch (RecordStoreNotFoundException e) {
                    // do nothing
                }
                deleted++;
            }
        } catch (Exception e) {
            // never mind
        } finally {
            // Running in finally removes the names of stores deleted before an exception. For
            // example, deleting 4 of 10 names moves names 4..9 to slots 0..5 and sets recordCount
            // to 6.
            if (deleted > 0) {
                // shift the remaining names to the front
                int len = recordCount - deleted;
                for (int i = 0; i < len; i++) {
                    recordNames[i] = recordNames[deleted + i];
                }
                recordCount = len;
            }
        }
        return (deleted > 0);
    }
}
