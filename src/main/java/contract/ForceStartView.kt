package contract

/**
 * ForceStartActivity as ForcePresenter's view; ForcePresenter calls nothing on it.
 */
interface ForceStartView
