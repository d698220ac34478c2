package text.strategy

/**
 * The default strategy: every column rolls straight from its source character to its target
 * character, as BaseStrategy does.
 */
class FallbackStrategy : BaseStrategy()
