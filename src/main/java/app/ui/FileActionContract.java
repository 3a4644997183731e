/*
 * Adds nothing to ItemSelectionListener; it only gives that contract another name.
 */
package app.ui;

import navigation.ItemSelectionListener;

public interface FileActionContract extends ItemSelectionListener { }
