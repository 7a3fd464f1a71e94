import javax.microedition.rms.RecordStore;

/**
 * Each name maps to a record store that holds a single record.
 */
public final class SaveStorage {
	// Читаем первую запись из хранилища записей
	public static byte[] loadRecord(String name) {
		byte[] buf;
		try {
			RecordStore recordStore = RecordStore.openRecordStore(name, false);
			// saveRecord recreates the store before adding, so its only record has id 1.
			buf = recordStore.getRecord(1);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			// A missing store or any read failure gives null.
			buf = null;
		}
		return buf;
	}

	// Сохраняем данные в хранилище записей, предварительно удалив старое
	public static void saveRecord(String name, byte[] data) {
		// Deleting first keeps the store to one record; a missing store is ignored.
		deleteRecord(name);

		try {
			RecordStore recordStore = RecordStore.openRecordStore(name, true);
			recordStore.addRecord(data, 0, data.length);
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Удаление хранилища по имени
	private static void deleteRecord(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}
}
