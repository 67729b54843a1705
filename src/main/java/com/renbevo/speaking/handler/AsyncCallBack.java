package com.renbevo.speaking.handler;

/***
 * 비동기 처리 결과 반환 콜백
 *
 * @param <T>
 */
public interface AsyncCallBack<T> {
	void call(T t);
}
