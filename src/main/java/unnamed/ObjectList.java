/*
 * A growable slot list that keeps removed entries as null holes and refills them before it
 * appends. The add method reuses a hole, or it writes past the used part, or it grows the array by
 * one. Indices stay stable because remove only nulls a slot and never shifts the others.
 */
package unnamed;

public final class ObjectList
{
  /**
   * Free slots hold null, so a null element can't be told apart from a removed one.
   */
  private Object[] items;
  /**
   * Counts slots taken by add and is never lowered by remove, so get below size can return null.
   */
  public int size;

  public ObjectList()
  {
    this.items = new Object[1];
    this.items[0] = null;
    this.size = 0;
  }

  public final void add(Object obj)
  {
    // reuse a free slot before growing the array
    for (int i = this.items.length; --i >= 0;)
    {
      if (this.items[i] != null)
        continue;
      this.items[i] = obj;
      if (i >= this.size)
        this.size += 1;
      return;
    }

    if (this.size != this.items.length)
    {
      this.items[this.size] = obj;
      this.size += 1;
      return;
    }
    // Grows one slot at a time, so each append after the array fills copies the whole array.
    Object[] tmp = new Object[this.items.length + 1];
    System.arraycopy(this.items, 0, tmp, 0, this.items.length);
    this.items = tmp;
    this.items[this.size] = obj;
    this.size += 1;
  }

  public final Object get(int index)
  {
    return this.items[index];
  }

  public final void remove(int index)
  {
    this.items[index] = null;
  }

  public final void clear()
  {
    if (this.items == null)
      return;
    for (int i = 0; i < this.items.length; i++)
      this.items[i] = null;
    // Leaves a single slot, as the constructor does.
    this.items = new Object[1];
    this.size = 0;
  }
}
