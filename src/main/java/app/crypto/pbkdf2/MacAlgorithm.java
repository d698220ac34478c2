package app.crypto.pbkdf2;

/**
 * 此接口无任何抽象方法，仅用于标识类型
 */
interface MacAlgorithm {
}
