package unnamed;

import java.util.Enumeration;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 * Turns degustation record ids into Degustation objects, each loaded from the store only when
 * nextElement asks for it.
 */
public final class DegustationEnumeration implements Enumeration {
    private RecordEnumeration records;
    private final WineStore owner;

    public DegustationEnumeration(WineStore store, RecordEnumeration rEnum) {
        this.owner = store;
        this.records = rEnum;
    }

    public final boolean hasMoreElements() {
        return records.hasNextElement();
    }

    public final Object nextElement() {
        int index = 0;
        try {
            index = records.nextRecordId();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            // Returns null when the next id cannot be read.
            return null;
        }
        return owner.loadDegustation(index);
    }
}
