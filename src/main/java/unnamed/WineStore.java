/*
 * Keeps carnet notes, wines, degustations and one options value in four RMS record stores behind
 * one shared instance, which opens or creates them when the class is first used. Every field is
 * written as a UTF string, with numbers as decimal text. Each save method adds a record when the
 * object's id is zero or less and otherwise overwrites that record id. The load methods read the
 * fields back in the same order and keep the record id on the object. The list and search methods
 * build sorted, filtered RecordEnumerations and hand them to the enumeration classes, which call
 * back into the load methods for each element.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class WineStore {
    /**
     * Built during class initialization, so the first getInstance call is what opens the stores,
     * and every caller then shares these four handles.
     */
    private static final WineStore instance = new WineStore();
    /**
     * Each of the four store fields stays null if opening its store fails.
     */
    private RecordStore carnetStore;
    private RecordStore wineStore;
    private RecordStore degustationStore;
    private RecordStore optionsStore;

    /**
     * Counts degustation records of all carnets together; countRecords(1, id) counts one carnet.
     * Returns 0 when the store is not open.
     */
    public final int countDegustations() {
        try {
            return degustationStore.getNumRecords();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static WineStore getInstance() {
        return instance;
    }

    /**
     * Passing true creates a store that does not exist yet. Each open has its own try, so one
     * store failing does not keep the others from opening.
     */
    private WineStore() {
        try {
            carnetStore = RecordStore.openRecordStore("CARNET", true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        try {
            wineStore = RecordStore.openRecordStore("WINES", true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        try {
            degustationStore = RecordStore.openRecordStore("DEGUSTATIONS", true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        try {
            optionsStore = RecordStore.openRecordStore("OPTIONS", true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        // The outer catch takes a failure of getNumRecords itself, and the inner one a failure of
        // addRecord.
        try {
            // The options store always holds one record, created with the default value
            if (optionsStore.getNumRecords() <= 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream writer = new DataOutputStream(out);
                // The first record added to a new store gets id 1, which is the id updateOptions
                // overwrites and the id readOptions reads while the store holds one record.
                writeString("0", writer);
                byte[] data = out.toByteArray();
                try {
                    optionsStore.addRecord(data, 0, data.length);
                } catch (RecordStoreException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (RecordStoreException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Writes title, date and text, the order in which loadCarnet reads them back.
     */
    public final void saveCarnet(DatedNote note) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(out);
        writeString(note.title, writer);
        // The date is kept as milliseconds in decimal text. For example, new Date(1500) is stored
        // as "1500", and loadCarnet rebuilds it with Long.parseLong.
        writeString("" + note.date.getTime(), writer);
        writeString(note.text, writer);
        byte[] data = out.toByteArray();
        // A number of zero or less means the note is not stored yet. The id that addRecord returns
        // is not written back, so note.number keeps its old value after this call.
        if (note.number <= 0) {
            try {
                carnetStore.addRecord(data, 0, data.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // setRecord replaces the whole record, so all three fields are rewritten each
                // time.
                carnetStore.setRecord(note.number, data, 0, data.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Layout: name, producer, year, color, grape, nation, region, area. Eight strings in all.
     * searchWines skips the third and fourth by position, so inserting a field here shifts its
     * reads.
     */
    public final void saveWine(ListEntry entry) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(out);
        writeString(entry.name, writer);
        writeString(entry.producer, writer);
        // Year and color are written as decimal text, for example 2015 as "2015", and loadWine
        // parses them back with Integer.parseInt.
        writeString("" + entry.year, writer);
        writeString("" + entry.color, writer);
        writeString(entry.grape, writer);
        writeString(entry.nation, writer);
        writeString(entry.region, writer);
        writeString(entry.area, writer);
        byte[] data = out.toByteArray();
        // Follows the same add-or-overwrite rule as saveCarnet, keyed on entry.index. loadWine
        // sets index to the record id, so an entry that was loaded and then edited overwrites its
        // own record.
        if (entry.index <= 0) {
            try {
                wineStore.addRecord(data, 0, data.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        } else {
            try {
                wineStore.setRecord(entry.index, data, 0, data.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Layout: eight numbers (carnetNumber, wineId, vote, taste, smell, qualityPrice, currency,
     * price), then notes, date and location. The by-carnet filter reads the first
     * field and the by-wine filter the second, so the number order must stay fixed.
     */
    public final void saveDegustation(Degustation degustation) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(out);
        // Every number is written as decimal text. loadDegustation and the two filters parse it
        // back with Integer.parseInt.
        writeString("" + degustation.carnetNumber, writer);
        writeString("" + degustation.wineId, writer);
        writeString("" + degustation.vote, writer);
        writeString("" + degustation.taste, writer);
        writeString("" + degustation.smell, writer);
        writeString("" + degustation.qualityPrice, writer);
        writeString("" + degustation.currency, writer);
        writeString("" + degustation.price, writer);
        writeString(degustation.notes, writer);
        // The date is stored as decimal milliseconds and read back with Long.parseLong in
        // loadDegustation.
        writeString("" + degustation.date.getTime(), writer);
        writeString(degustation.location, writer);
        byte[] data = out.toByteArray();
        // Adds a record when id is zero or less and otherwise overwrites record id.
        // loadDegustation sets id, so a degustation that was loaded and then edited replaces its
        // own record.
        if (degustation.id <= 0) {
            try {
                degustationStore.addRecord(data, 0, data.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        } else {
            try {
                degustationStore.setRecord(degustation.id, data, 0, data.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes only the carnet record; degustations whose first field holds this id stay in the
     * degustation store. Every failure is reported on System.err and not thrown.
     */
    public final void deleteCarnet(int id) {
        try {
            carnetStore.deleteRecord(id);
        } catch (InvalidRecordIDException e) {
            System.err.println("Identificativo " + id + " non valido!");
        } catch (RecordStoreNotOpenException e) {
            System.err.println("VideoStore non aperto");
        } catch (RecordStoreException e) {
            System.err.println("Errore durante l'eliminazione del record");
        }
    }

    /**
     * Removes one degustation record by its store id. Failures are reported on System.err only.
     */
    public final void deleteDegustation(int id) {
        try {
            degustationStore.deleteRecord(id);
        } catch (InvalidRecordIDException e) {
            System.err.println("Identificativo " + id + " non valido!");
        } catch (RecordStoreNotOpenException e) {
            System.err.println("Degustation record not open");
        } catch (RecordStoreException e) {
            System.err.println("Error during deletion");
        }
    }

    /**
     * Returns every carnet sorted by lower-cased title, or null when the store is not open. The
     * false argument means the enumeration does not follow records added or deleted later.
     */
    public final Enumeration listCarnets() {
        Enumeration e = null;
        try {
            // A null filter lets every record through, and CarnetEnumeration then loads each note
            // by id as it is reached.
            e = new CarnetEnumeration(this, carnetStore.enumerateRecords(null, new RecordComparator() {
                private DataInputStream input;

                // Reduces compareTo's result to -1, 1 or 0, the values of
                // RecordComparator.PRECEDES, FOLLOWS and EQUIVALENT. For example, keys "alba" and
                // "barolo" give -1, so "alba" comes first.
                public final int compare(byte[] rec1, byte[] rec2) {
                    int result = keyOf(rec1).compareTo(keyOf(rec2));
                    if (result < 0) {
                        return -1;
                    } else {
                        return result > 0 ? 1 : 0;
                    }
                }

                // Sort key: first field of the record, lower-cased
                private String keyOf(byte[] rec) {
                    // Builds a fresh stream for each call, because each call reads a different
                    // byte array from its start.
                    this.input = new DataInputStream(new ByteArrayInputStream(rec));
                    String key = null;

                    try {
                        key = this.input.readUTF().toLowerCase();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    return key;
                }
            }, false));
        } catch (RecordStoreNotOpenException notOpen) {
            notOpen.printStackTrace();
        }

        return e;
    }

    /**
     * Uses the same sort as listCarnets, here on the first wine field, the name. Returns null when
     * the store is not open.
     */
    public final Enumeration listWines() {
        Enumeration e = null;
        try {
            e = new WineEnumeration(this, wineStore.enumerateRecords(null, new RecordComparator() {
                private DataInputStream input;

                public final int compare(byte[] rec1, byte[] rec2) {
                    int result = keyOf(rec1).compareTo(keyOf(rec2));
                    if (result < 0) {
                        return -1;
                    } else {
                        return result > 0 ? 1 : 0;
                    }
                }

                private String keyOf(byte[] rec) {
                    this.input = new DataInputStream(new ByteArrayInputStream(rec));
                    String key = null;

                    try {
                        key = this.input.readUTF().toLowerCase();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    return key;
                }
            }, false));
        } catch (RecordStoreNotOpenException notOpen) {
            notOpen.printStackTrace();
        }

        return e;
    }

    /**
     * Returns the degustations whose second field equals wineId, or null when the store is not
     * open.
     */
    public final Enumeration listDegustationsByWine(final int wineId) {
        Enumeration e = null;
        // Matches on the second field of a degustation record
        RecordFilter filter = new RecordFilter() {
            public final boolean matches(byte[] rec) {
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(rec));
                // -1 stands for "not parsed". If the first field is not numeric the second is
                // never read, and the record then matches only when wineId is -1.
                int id = -1;
                try {
                    String t = input.readUTF();
                    id = Integer.parseInt(t);
                    t = input.readUTF();
                    // Overwrites the carnet number parsed just above. If this second parse fails,
                    // id keeps the carnet number.
                    id = Integer.parseInt(t);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A record too short to read both fields is left out.
                    return false;
                }
                if (id == wineId) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        try {
            // The sort key is the first field, which is the carnet number as text, so "10" sorts
            // before "9".
            e = new DegustationEnumeration(this, degustationStore.enumerateRecords(filter, new RecordComparator() {
                private DataInputStream input;

                public final int compare(byte[] rec1, byte[] rec2) {
                    int result = keyOf(rec1).compareTo(keyOf(rec2));
                    if (result < 0) {
                        return -1;
                    } else {
                        return result > 0 ? 1 : 0;
                    }
                }

                private String keyOf(byte[] rec) {
                    this.input = new DataInputStream(new ByteArrayInputStream(rec));
                    String key = null;

                    try {
                        key = this.input.readUTF().toLowerCase();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    return key;
                }
            }, false));
        } catch (RecordStoreNotOpenException notOpen) {
            notOpen.printStackTrace();
        }

        return e;
    }

    /**
     * Returns the degustations whose first field equals carnetId, or null when the store is not
     * open. Unlike the by-wine filter, this one reads only one field.
     */
    public final Enumeration listDegustationsByCarnet(final int carnetId) {
        Enumeration e = null;
        // Matches on the first field of a degustation record
        RecordFilter filter = new RecordFilter() {
            public final boolean matches(byte[] rec) {
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(rec));
                // Stays -1 when the first field is not numeric, so such records match only a
                // carnetId of -1.
                int id = -1;
                try {
                    String t = input.readUTF();
                    id = Integer.parseInt(t);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (id == carnetId) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        try {
            // Every matching record has the same first field, so compare returns 0 for each pair
            // and the order is left to the record store.
            e = new DegustationEnumeration(this, degustationStore.enumerateRecords(filter, new RecordComparator() {
                private DataInputStream input;

                public final int compare(byte[] rec1, byte[] rec2) {
                    int result = keyOf(rec1).compareTo(keyOf(rec2));
                    if (result < 0) {
                        return -1;
                    } else {
                        return result > 0 ? 1 : 0;
                    }
                }

                private String keyOf(byte[] rec) {
                    this.input = new DataInputStream(new ByteArrayInputStream(rec));
                    String key = null;

                    try {
                        key = this.input.readUTF().toLowerCase();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    return key;
                }
            }, false));
        } catch (RecordStoreNotOpenException notOpen) {
            notOpen.printStackTrace();
        }

        return e;
    }

    /**
     * Reads the record whose id equals the record count. With the single record the constructor
     * adds, that is id 1. A non-numeric value is printed and leaves languageIndex as new Options()
     * set it.
     */
    public final Options readOptions() {
        Options options = new Options();
        byte[] data = null;
        DataInputStream input = null;

        try {
            // getNumRecords serves as the record id: with one record, a count of 1 reads id 1.
            data = optionsStore.getRecord(optionsStore.getNumRecords());
            input = new DataInputStream(new ByteArrayInputStream(data));
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        try {
            // A read failure makes readString return null, and parseInt(null) also throws
            // NumberFormatException, so that case ends here too.
            options.languageIndex = Integer.parseInt(readString(input));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Stores value as decimal text in record 1, which the constructor creates on an empty store.
     * For example, updateOptions(2) makes the next readOptions give languageIndex 2 while the
     * store holds one record.
     */
    public final void updateOptions(int value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(out);
        writeString("" + value, writer);
        byte[] data = out.toByteArray();
        try {
            optionsStore.setRecord(1, data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the wines in which any text field contains text, ignoring case, sorted by name.
     * Returns null when the store is not open.
     */
    public final Enumeration searchWines(final String text) {
        Enumeration e = null;
        // Case-insensitive match against every text field; the two numeric fields are skipped
        RecordFilter filter = new RecordFilter() {
            // Lower-cased once, when the filter is built. An empty query matches every readable
            // record, since indexOf("") is 0 for any name.
            private String query = text.toLowerCase();
            // These fields are reused across records. Each matches call overwrites them and reads
            // only as far as the first field that hits.
            private DataInputStream stream;
            private String name = null;
            private String producer = null;
            private String grape = null;
            private String nation = null;
            private String region = null;
            private String area = null;

            public final boolean matches(byte[] rec) {
                stream = new DataInputStream(new ByteArrayInputStream(rec));
                try {
                    name = stream.readUTF().toLowerCase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                // Checked before reading on, so a hit on the name skips decoding the other fields.
                // For example, the query "rosso" matches the name "Vino Rosso" here.
                if (name.indexOf(query) >= 0) {
                    return true;
                }
                try {
                    producer = stream.readUTF().toLowerCase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (producer.indexOf(query) >= 0) {
                    return true;
                }
                try {
                    // Year and color are read and dropped so that the grape is read at the
                    // right position.
                    stream.readUTF();
                    stream.readUTF();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                try {
                    grape = stream.readUTF().toLowerCase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (grape.indexOf(query) >= 0) {
                    return true;
                }
                try {
                    nation = stream.readUTF().toLowerCase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (nation.indexOf(query) >= 0) {
                    return true;
                }
                try {
                    region = stream.readUTF().toLowerCase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (region.indexOf(query) >= 0) {
                    return true;
                }
                try {
                    area = stream.readUTF().toLowerCase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                if (area.indexOf(query) >= 0) {
                    return true;
                }
                // Reached only when every text field was read and none contained the query.
                return false;
            }
        };
        try {
            // Sorted by lower-cased name, the same as listWines.
            e = new WineEnumeration(this, wineStore.enumerateRecords(filter, new RecordComparator() {
                private DataInputStream input;

                public final int compare(byte[] rec1, byte[] rec2) {
                    int result = keyOf(rec1).compareTo(keyOf(rec2));
                    if (result < 0) {
                        return -1;
                    } else {
                        return result > 0 ? 1 : 0;
                    }
                }

                private String keyOf(byte[] rec) {
                    this.input = new DataInputStream(new ByteArrayInputStream(rec));
                    String key = null;

                    try {
                        key = this.input.readUTF().toLowerCase();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    return key;
                }
            }, false));
        } catch (RecordStoreNotOpenException notOpen) {
            notOpen.printStackTrace();
        }

        return e;
    }

    /**
     * Closes the four stores in this order inside one try block, so an exception from one close
     * leaves the later stores unclosed. The shared instance keeps the closed handles, so store
     * calls made afterwards raise RecordStoreNotOpenException.
     */
    public final void closeStores() {
        try {
            carnetStore.closeRecordStore();
            degustationStore.closeRecordStore();
            wineStore.closeRecordStore();
            optionsStore.closeRecordStore();
        } catch (RecordStoreNotOpenException notOpen) {
            notOpen.printStackTrace();
        } catch (RecordStoreException storeError) {
            storeError.printStackTrace();
        }
    }

    /**
     * Reads fields in saveCarnet order. Setting number to id makes a later saveCarnet of this note
     * overwrite the same record. A missing or non-numeric date throws NumberFormatException to the
     * caller. A record that cannot be read, such as one deleted, gives a note with number 0 and an
     * empty title.
     */
    public final DatedNote loadCarnet(int id) {
        DatedNote note = new DatedNote();
        byte[] data = null;
        DataInputStream input = null;
        try {
            data = carnetStore.getRecord(id);
            input = new DataInputStream(new ByteArrayInputStream(data));
        } catch (RecordStoreException e) {
            e.printStackTrace();
            note.title = "";
            return note;
        }
        note.number = id;
        note.title = readString(input);
        String s = readString(input);
        // A missing date field makes readString return null, and Long.parseLong(null) throws
        // NumberFormatException to the caller.
        note.date = new Date(Long.parseLong(s));
        note.text = readString(input);

        return note;
    }

    /**
     * Reads fields in saveDegustation order. Each number is parsed on its own: a bad one is
     * printed, keeps its prior value, and reading goes on, because readString has already consumed
     * that field. A bad date throws to the caller.
     */
    public final Degustation loadDegustation(int id) {
        Degustation degustation = new Degustation();
        byte[] data = null;
        DataInputStream input = null;
        try {
            data = degustationStore.getRecord(id);
            input = new DataInputStream(new ByteArrayInputStream(data));
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        degustation.id = id;
        String s = null;
        try {
            s = readString(input);
            degustation.carnetNumber = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            s = readString(input);
            degustation.wineId = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            s = readString(input);
            degustation.vote = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            s = readString(input);
            degustation.taste = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            s = readString(input);
            degustation.smell = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            s = readString(input);
            degustation.qualityPrice = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            s = readString(input);
            degustation.currency = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            s = readString(input);
            degustation.price = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The text fields follow the eight numbers. A field that cannot be read comes back null
        // from readString.
        degustation.notes = readString(input);
        s = readString(input);
        degustation.date = new Date(Long.parseLong(s));
        degustation.location = readString(input);

        return degustation;
    }

    /**
     * Counts records by n: 0 gives all wines, 1 the degustations whose first field equals
     * carnetId, 2 all carnets, and any other n gives 0. carnetId is used only when n is 1. A store
     * error leaves the count at 0.
     */
    public final int countRecords(int n, final int carnetId) {
        int count = 0;
        try {
            if (n == 0) {
                count = wineStore.getNumRecords();
            } else if (n == 1) {
                // Uses the same match rule as listDegustationsByCarnet. No comparator is passed,
                // because only the count is used.
                count = degustationStore.enumerateRecords(new RecordFilter() {
                    public final boolean matches(byte[] rec) {
                        DataInputStream input = new DataInputStream(new ByteArrayInputStream(rec));
                        int id = -1;
                        try {
                            String t = input.readUTF();
                            id = Integer.parseInt(t);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                        if (id == carnetId) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }, null, false).numRecords();
            } else if (n == 2) {
                count = carnetStore.getNumRecords();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Reads fields in saveWine order. A non-numeric year or color is printed and keeps the value
     * from new ListEntry().
     */
    public final ListEntry loadWine(int i) {
        ListEntry entry = new ListEntry();
        byte[] data = null;
        DataInputStream input = null;
        try {
            data = wineStore.getRecord(i);
            input = new DataInputStream(new ByteArrayInputStream(data));
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        // Set from the argument before the fields are read, so a later saveWine on this entry
        // overwrites record i.
        entry.index = i;
        // Name and producer are plain text, followed by year and color as numbers.
        entry.name = readString(input);
        entry.producer = readString(input);
        String s = null;
        try {
            s = readString(input);
            entry.year = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            s = readString(input);
            entry.color = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        entry.grape = readString(input);
        entry.nation = readString(input);
        entry.region = readString(input);
        entry.area = readString(input);

        return entry;
    }

    // Empty strings are stored for null values and read back as empty strings
    private static String readString(DataInputStream input) {
        String value = null;
        try {
            value = input.readUTF();
        } catch (IOException e) {
            return null;
        }
        return value;
    }

    /**
     * Writes null as "", which readString gives back as "". writeUTF throws
     * UTFDataFormatException when the encoded form exceeds 65535 bytes, and that is only printed.
     */
    private static void writeString(String value, DataOutputStream output) {
        if (value == null) {
            value = "";
        }

        try {
            output.writeUTF(value);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
