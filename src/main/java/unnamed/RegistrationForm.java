/*
 * Builds a form showing a logo, a hint and a nickname text field filled with the suggested name,
 * plus one OK command for the caller to handle. The items are static, so other code can read the
 * entered nickname through nicknameField.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class RegistrationForm extends Form
{
  public static String hintText = "If you are registered at playhub.example enter your player-id. If not just enter your nickname.";
  public static TextField nicknameField;
  private static ImageItem logoItem;
  private static StringItem hintItem;
  public static final Command okCommand = new Command("Ok", Command.OK, 2);

  public RegistrationForm(String suggestedName)
  {
    super("PlayHub Network");
    try
    {
      hintItem = new StringItem("(www.playhub.example)\n", hintText);
      // If the icon cannot be read, the IOException skips every append below, which leaves a form
      // with no items and no command.
      Image rxIcon = Image.createImage("/rxicon.png");
      logoItem = new ImageItem("PlayHub", rxIcon, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_AFTER, "PlayHub");
      // Accepts any input up to 80 characters.
      nicknameField = new TextField("Nickname", suggestedName, 80, TextField.ANY);
      append(logoItem);
      append(hintItem);
      append(nicknameField);
      addCommand(okCommand);
    }
    catch (IOException e)
    {
    }
  }
}
