/*
 * Adds nothing; all behavior is inherited from the suggestion view base.
 */
package search.extended;

public class ExtendedHit extends suggestion.SuggestionItemViewBase {
}
