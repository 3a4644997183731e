/*
 * Adds nothing to ItemReselectionListener; it only gives that contract another name.
 */
package app.ui;

import navigation.ItemReselectionListener;

public interface FileActionListener extends ItemReselectionListener {

}
