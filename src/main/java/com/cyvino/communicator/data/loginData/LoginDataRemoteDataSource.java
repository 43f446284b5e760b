/*
 * Declares no members; LoginRepository only stores a reference to it.
 */
package com.cyvino.communicator.data.loginData;

public class LoginDataRemoteDataSource  {

}
