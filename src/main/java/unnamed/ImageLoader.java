/*
 * Loads image resources that are stored apart from a shared palette chunk, and rebuilds a
 * decodable image stream from them. The constructor reads one resource, unchanged, into the static
 * paletteChunk. Later calls to load or drawResource read a resource through readResource, which
 * adds the signature and splices that chunk in, then pass the bytes to Image.createImage. Every
 * read replaces the one buffer field, so reads on one instance must not overlap, and a constructor
 * must have set paletteChunk before any load or drawResource call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLoader
{
  /**
   * Static, so the chunk read by the most recent constructor is shared by every instance.
   */
  static byte[] paletteChunk;
  ByteArrayOutputStream buffer;

  public ImageLoader(String filename)
  {
    try
    {
      this.buffer = new ByteArrayOutputStream();
      // With first set to true, readResource copies the resource byte for byte and inserts
      // nothing, since paletteChunk is not yet filled.
      readResource(filename, true);
      paletteChunk = this.buffer.toByteArray();
      this.buffer.close();
    }
    catch (Exception e)
    {
    }
  }

  public final void drawResource(String path, Image image, int x, int y)
  {
    this.buffer = new ByteArrayOutputStream();
    try
    {
      readResource(path, false);
      if (image == null)
      {
        byte[] data = this.buffer.toByteArray();
        Image.createImage(data, 0, this.buffer.size());
      }
      else
      {
        Graphics g = image.getGraphics();
        byte[] data = this.buffer.toByteArray();
        Image tmp = Image.createImage(data, 0, this.buffer.size());
        // Decodes into a temporary image and paints it onto image at (x, y), anchored by its
        // top-left corner; any failure is dropped without a message.
        g.drawImage(tmp, x, y, Graphics.TOP | Graphics.LEFT);
      }
      this.buffer.close();
    }
    catch (Exception e)
    {
    }
  }

  public final Image load(String path)
  {
    this.buffer = new ByteArrayOutputStream();
    try
    {
      readResource(path, false);
      byte[] data = this.buffer.toByteArray();
      Image image = Image.createImage(data, 0, this.buffer.size());
      this.buffer.close();
      return image;
    }
    catch (Exception e)
    {
      System.out.println(e);
    }

    // Reached when reading or decoding fails, so callers get null instead of an exception.
    return null;
  }

  // Image resources are stored without the PNG signature; it is written back
  // and the shared palette chunk is inserted after the first 25 bytes.
  private final void readResource(String path, boolean first)
  {
    byte inserted = 25;
    try
    {
      InputStream in = getClass().getResourceAsStream(path);
      if (!first)
      {
        byte[] png = { -119, 80, 78, 71, 13, 10, 26, 10 };
        this.buffer.write(png, 0, png.length);
      }
      int current;
      while ((current = in.read()) >= 0)
      {
        this.buffer.write(current);
        // inserted counts the copied bytes down. After the 25th byte it reaches 0, the chunk is
        // written once and first becomes true. Later bytes push it to -1, where it stays.
        if (inserted >= 0)
          inserted -= 1;
        if ((inserted != 0) || (first))
          continue;
        this.buffer.write(paletteChunk, 0, paletteChunk.length);
        first = true;
      }
      in.close();
    }
    catch (IOException e)
    {
      System.out.println(e);
    }
  }
}
