/*
 * Empty subclass of SuggestionItemViewBase that adds no members or behavior.
 */
package norrivio;

import suggestbase.SuggestionItemViewBase;

public class SuggestionAdapterExtension extends SuggestionItemViewBase {
}
