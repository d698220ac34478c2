/*
 * Runs the added ResourceLoader2 steps in insertion order, feeding each the previous result; a
 * step that fails or yields a null value leaves the running value unchanged.
 */
package app.sort2

/**
 * ResourceLoader 的链式处理器
 */
class ChainPipeline<T> {
  private val chains: MutableList<ResourceLoader2<T>> = mutableListOf()

  fun addChains(vararg chains: ResourceLoader2<T>): ChainPipeline<T> {
    this.chains.addAll(chains)
    return this
  }

  /**
   * 依次执行所有加载器，加载失败或结果为空时沿用上一步的值
   * @param input 初始输入值
   * @return 经过所有加载器处理后的结果
   */
  fun applyChains(input: T): T {
    var result = input
    for (chain in chains) {
      val outcome = chain.load(result)
      val value = outcome.getSuccessValue()
      if (outcome.isSuccess && value != null) {
        result = value
      }
    }
    return result
  }
}
