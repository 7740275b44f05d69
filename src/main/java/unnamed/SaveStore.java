/*
 * Keeps one byte record in a named MIDP record store. Callers write fields through out, and save
 * then stores the buffered bytes as record 1. Load reads record 1 back into in for callers to
 * decode in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveStore
{
  public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  public DataOutputStream out = new DataOutputStream(this.buffer);
  public DataInputStream in = null;
  /**
   * Name of the record store that both save and load open.
   */
  String storeName;

  public SaveStore(String name)
  {
    this.storeName = name;
  }

  public final void save()
  {
    try
    {
      byte[] save = this.buffer.toByteArray();
      RecordStore rs = null;
      try
      {
        rs = RecordStore.openRecordStore(this.storeName, false);
        // Overwrites record 1 in place, which needs the store to exist already.
        rs.setRecord(1, save, 0, save.length);
        rs.closeRecordStore();
      }
      catch (Exception error1)
      {
        // no existing record yet: create the store and add it
        try
        {
          // Creates the store if it's missing, and addRecord gives the first record of a new store
          // ID 1, which load reads.
          rs = RecordStore.openRecordStore(this.storeName, true);
          rs.addRecord(save, 0, save.length);
          rs.closeRecordStore();
        }
        catch (Exception error2)
        {
        }
      }
    }
    finally
    {
      try
      {
        // Closes the writer after every save, so writes through out after a save may not reach the
        // buffer; use a new SaveStore for each save.
        this.out.close();
        this.buffer.close();
      }
      catch (Exception error3)
      {
      }
    }
  }

  /**
   * Returns false, with in left null, if the store or record 1 is missing or can't be read.
   */
  public final boolean load()
  {
    this.in = null;
    try
    {
      RecordStore rs = RecordStore.openRecordStore(this.storeName, false);
      byte[] save = rs.getRecord(1);
      ByteArrayInputStream bais = new ByteArrayInputStream(save);
      this.in = new DataInputStream(bais);
    }
    catch (Exception e)
    {
      return false;
    }
    return true;
  }
}
