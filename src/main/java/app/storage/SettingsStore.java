/*
 * Keeps one settings record per record store. openStore builds a store name from its arguments and
 * opens the store, creating it if needed. loadSettings and saveSettings each open the store, read
 * or write record 1 as DataStream fields, and close it in a finally block. The two methods must
 * keep the same field order, because the reader has no tags to realign on.
 */
package app.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsStore {
	/**
	 * Returns null instead of throwing when the open fails, for example when the name is longer
	 * than the 32 characters a record store name allows.
	 */
	private static RecordStore openStore(String baseKey, String suffix, String country, String lang, int version)
	{
		String key = "";
		RecordStore file = null;
		try
		{
			if (country == null || country.length() == 0)
				country = "00";
			// the language is not part of the store name
			if (lang != null)
				lang.length();
			StringBuffer buf = new StringBuffer();
			// A null or empty country becomes "00", so baseKey "A", suffix "s", no country and
			// version 3 give "dcnAs003".
			buf.append("dcn").append(baseKey).append(suffix).append(country).append(version);
			key = buf.toString();

			file = RecordStore.openRecordStore(key, true,
					RecordStore.AUTHMODE_ANY, true);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

		}
		return file;

	}

	public static SaveData loadSettings(String baseKey, String suffix, String country, String lang, int version)
	{
		RecordStore file = null;

		file = openStore(baseKey, suffix, country, lang, version);
		if (file == null)
			return null;

		try
		{
			// An empty store, as a first open creates, yields null rather than default values.
			if (file.getNumRecords() == 0)
			{
				return null;
			}
			else
			{
				byte[] data;
				data = new byte[file.getRecordSize(1)];
				int length = file.getRecord(1, data, 0);

				ByteArrayInputStream bis = new ByteArrayInputStream(data, 0, length);
				DataInputStream dis = new DataInputStream(bis);
				SaveData tmpData = new SaveData();
				int storedVersion = dis.readInt();
				tmpData.setVersion(storedVersion);
				// The stored version always comes first. The other fields are read only when it is
				// below the requested version and the record holds more than that int; otherwise
				// the result carries just the version.
				if (storedVersion < version && data.length > 4)
				{
					tmpData.setState(dis.readInt());

					tmpData.setCode(dis.readUTF());

					tmpData.setKey(dis.readUTF());
					tmpData.setLabel(dis.readUTF());

					tmpData.setType(dis.readInt());

					tmpData.setText(dis.readUTF());

					tmpData.setExtra(dis.readUTF());

					tmpData.setEnabled(dis.readBoolean());

					tmpData.setCount(dis.readInt());

					tmpData.setTime(dis.readLong());

				}
				bis.close();
				dis.close();
				bis = null;
				dis = null;
				return tmpData;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (file != null)
			{
				try
				{
					file.closeRecordStore();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		return null;
	}

	public static void saveSettings(SaveData data, String baseKey, String suffix, String country, String lang, int version)
	{
		RecordStore file = null;

		file = openStore(baseKey, suffix, country, lang, version);
		if (file == null)
		{
			return;
		}

		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(data.getVersion());
			// This mirrors the reader: the full field list is written only when the data's version
			// is below the given version, and otherwise the record is a single int.
			if (data.getVersion() < version)
			{
				dos.writeInt(data.getState());

				dos.writeUTF(data.getCode());
				dos.writeUTF(data.getKey());
				dos.writeUTF(data.getLabel());

				dos.writeInt(data.getType());

				dos.writeUTF(data.getText());
				dos.writeUTF(data.getExtra());

				dos.writeBoolean(data.isEnabled());

				dos.writeInt(data.getCount());

				dos.writeLong(data.getTime());

			}

			byte[] bs = bos.toByteArray();
			// The first save adds what becomes record 1 in a new store, and later saves overwrite
			// record 1.
			if (file.getNumRecords() == 0)
			{
				file.addRecord(bs, 0, bs.length);
			}
			else
			{
				file.setRecord(1, bs, 0, bs.length);
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				file.closeRecordStore();
			}
			catch (RecordStoreNotOpenException ex)
			{
				ex.printStackTrace();
			}
			catch (RecordStoreException ex)
			{
				ex.printStackTrace();
			}
		}

	}

}
