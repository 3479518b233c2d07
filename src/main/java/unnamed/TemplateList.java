/*
 * Shows the stored SMS templates as a list or a gallery, and turns a choice into the message text
 * through sender. draw() picks the layout and sends the row count and the position;
 * onListItemRequest then answers each row request with one Bundle. The inherited templateIndex and
 * templateLoaded carry the selected position and the gallery flag from one event to the next.
 * Selections and clicks set the index, a click with code 0 opens the gallery, and the back key
 * closes the gallery or leaves. Choosing a template, by a touch near the bottom or through the
 * menu, blanks the layout and sets the text.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import eir.writer.sms.R;

import java.util.ArrayList;
import java.util.List;

public final class TemplateList extends SmsTemplateBase {
    /**
     * Holds the non-null templates in their original order. Its positions are the list and gallery
     * positions the host reports.
     */
    private List storedTemplates;

    /**
     * Copies the inherited templates array without its null slots. View positions index
     * storedTemplates directly, so they never hit a gap.
     */
    public TemplateList(Context c, SmsSender sender) {
        super(c, sender);
        storedTemplates = new ArrayList();
        for (int i = 0; i < templates.length; i++) {
            if (templates[i] != null) {
                storedTemplates.add(templates[i]);
            }
        }
    }

    @Override
    public final void onListItemSelected(InputEvent e) {
        super.onListItemSelected(e);
        // Keeps the highlighted position, so a later menu choice or bottom touch uses the same
        // template.
        templateIndex = e.position;
    }

    @Override
    public final void onListItemClick(InputEvent e, int code) {
        templateIndex = e.position;
        // Code 0 opens the gallery at the touched template and code 1 uses it as the message text;
        // the placeholder row of an empty list gives none. Both are ignored while the gallery is
        // already shown.
        if (!templateLoaded) {
            if (code == 0) {
                templateLoaded = true;
                draw();
            } else if (code == 1 && !storedTemplates.isEmpty()) {
                // An empty list still shows a placeholder row at position 0, so without the
                // emptiness check get(0) would throw.
                sender.setMessageText((String) storedTemplates.get(templateIndex));
            }
        }
    }

    @Override
    public final void onTouchEvent(TouchEvent e) {
        super.onTouchEvent(e);
        // A touch with action 1 near the bottom edge picks the current template, if there is one
        if (e.y > T9KeyboardView.getControlHeight(context) - 40 && e
                .action == 1 && !storedTemplates.isEmpty()) {
            // With a control height of 176, only touches with y above 136 reach here. The
            // threshold follows T9KeyboardView's height, the same size getHeight reports.
            sender.showLayout(R.layout.blank);
            sender.setMessageText((String) storedTemplates.get(templateIndex));
        }
    }

    @Override
    public final void onMenuItemSelected(int menuItemId) {
        // These are the same ids as the menu items built in onOptionsKey: 1 takes the current
        // template, if there is one, 0 leaves without one.
        if (menuItemId == 1 && !storedTemplates.isEmpty()) {
            sender.showLayout(R.layout.blank);
            sender.setMessageText((String) storedTemplates.get(templateIndex));
        } else if (menuItemId == 0) {
            // Menu choice 0 does what the back key does from the list: it blanks the layout and
            // shows the no-recipient screen.
            sender.showLayout(R.layout.blank);
            sender.showNoRecipient();
        }
    }

    @Override
    public final void onListItemRequest(int id, int position) {
        InputEvent e;
        // An empty list still answers position 0, with a placeholder row holding the no_templates
        // text. This matches the count of 1 that draw() sends.
        if (storedTemplates.isEmpty() && position == 0) {
            e = new InputEvent();
            e.viewId = R.id.listView;
            e.itemLayout = R.layout.list_item;
            e.itemId = position;
            e.position = position;
            Bundle b = new Bundle();
            b.putInt("layout_reference", R.id.title);
            b.putString("text_from extension", context.getString(R.string.no_templates));
            e.data = new Bundle[1];
            e.data[0] = b;
            sender.sendListItem(e);
        } else if (position >= 0 && position < storedTemplates.size()) {
            if (id == R.id.gallery) {
                e = new InputEvent();
                e.viewId = R.id.gallery;
                e.itemLayout = R.layout.gallery_item;
                e.itemId = position;
                e.position = position;
                Bundle b = new Bundle();
                b.putInt("layout_reference", R.id.title);
                b.putString("text_from extension", (String) storedTemplates.get(position));
                e.data = new Bundle[1];
                e.data[0] = b;
            } else {
                e = new InputEvent();
                e.viewId = R.id.listView;
                e.itemLayout = R.layout.list_item;
                e.itemId = position;
                e.position = position;
                Bundle b = new Bundle();
                b.putInt("layout_reference", R.id.title);
                b.putString("text_from extension", (String) storedTemplates.get(position));
                e.data = new Bundle[1];
                e.data[0] = b;
            }
            sender.sendListItem(e);
        }
    }

    @Override
    final void draw() {
        // An empty list always shows the single placeholder row, even when templateLoaded is set.
        if (storedTemplates.isEmpty()) {
            sender.showLayout(R.layout.list_layout);
            sender.sendListCount(R.id.listView, 1);
            sender.sendListPosition(R.id.listView, 0);
        } else if (templateLoaded) {
            sender.showLayout(R.layout.gallery_layout);
            sender.sendListCount(R.id.gallery, storedTemplates.size());
            // Passing templateIndex keeps the same template in view when switching between list
            // and gallery.
            sender.sendListPosition(R.id.gallery, templateIndex);
        } else {
            sender.showLayout(R.layout.list_layout);
            sender.sendListCount(R.id.listView, storedTemplates.size());
            sender.sendListPosition(R.id.listView, templateIndex);
        }
    }

    @Override
    final int getWidth() {
        return T9KeyboardView.getControlWidth(context);
    }

    @Override
    final int getHeight() {
        return T9KeyboardView.getControlHeight(context);
    }

    @Override
    public final void onOptionsKey() {
        // The menu exists only on the gallery screen. Its ids 1 and 0 match the key codes handled
        // in onMenuItemSelected.
        if (templateLoaded) {
            Bundle[] b = new Bundle[2];
            Bundle menuItem = new Bundle();
            menuItem.putInt("menuItemId", 1);
            menuItem.putString("menuItemText", context.getString(R.string.choose_template));
            b[0] = menuItem;
            menuItem = new Bundle();
            menuItem.putInt("menuItemId", 0);
            menuItem.putString("menuItemText", context.getString(android.R.string.cancel));
            b[1] = menuItem;
            sender.showMenu(b);
        }
    }

    @Override
    public final void onBackKey() {
        // Back from the gallery returns to the list at the same position. Back from the list
        // leaves, just like menu choice 0.
        if (templateLoaded) {
            templateLoaded = false;
            draw();
        } else {
            sender.showLayout(R.layout.blank);
            sender.showNoRecipient();
        }
    }
}
