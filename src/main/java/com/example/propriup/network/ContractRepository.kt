package com.example.propriup.network

import android.content.Context
import com.example.propriup.models.Contract
import com.example.propriup.models.User
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ContractRepository(private val context: Context) {

    /**
     * The service is looked up from RetrofitClient on first use, not when the repository is built.
     */
    private val contractApiService: ContractApiService by lazy {
        RetrofitClient.contractApiService
    }

    /**
     * Lấy danh sách hợp đồng của chủ sở hữu
     * @return Result chứa danh sách hợp đồng hoặc exception
     */
    suspend fun getOwnerContracts(): Result<List<ContractWithDetails>> {
        // Runs on the IO dispatcher, so callers may invoke this from the main thread. Every
        // outcome comes back as a Result, and nothing is thrown to the caller.
        return withContext(Dispatchers.IO) {
            try {
                val response = contractApiService.getOwnerContracts()

                if (response.isSuccessful) {
                    val body = response.body()
                    // A successful response with no body is treated as having no contracts, so the
                    // caller gets an empty list rather than a failure.
                    val contracts = body?.contracts ?: emptyList()
                    Result.success(contracts)
                } else {
                    // Non-2xx status codes become a failure carrying the HttpException, so callers
                    // can read the status code from it.
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Lấy danh sách hợp đồng của người thuê
     * @return Result chứa danh sách hợp đồng hoặc exception
     */
    suspend fun getTenantContracts(): Result<List<ContractWithDetails>> {
        return withContext(Dispatchers.IO) {
            try {
                val response = contractApiService.getTenantContracts()

                if (response.isSuccessful) {
                    val body = response.body()
                    val contracts = body?.contracts ?: emptyList()
                    Result.success(contracts)
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Lấy hợp đồng theo ID bất động sản
     * @param propertyId ID của bất động sản
     * @return Result chứa danh sách hợp đồng của bất động sản đó hoặc exception
     */
    suspend fun getContractsByPropertyId(propertyId: Int): Result<List<ContractWithDetails>?> {
        return withContext(Dispatchers.IO) {
            try {
                val response = contractApiService.getContractsByPropertyId(propertyId)
                if (response.isSuccessful) {
                    // Unlike the other list calls, a missing body here gives a success holding
                    // null, not an empty list.
                    val contracts = response.body()?.contracts
                    Result.success(contracts)
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Lấy hợp đồng theo ID bất động sản
     * @param propertyId ID của bất động sản
     * @return Result chứa thông tin hợp đồng của bất động sản đó hoặc exception
     */
    suspend fun getPropertyContract(propertyId: Int): Result<Contract?> {
        return withContext(Dispatchers.IO) {
            try {
                // Lấy từ hợp đồng của chủ sở hữu trước
                val ownerContractsResult = getOwnerContracts()
                // A failed owner lookup is not returned. It only skips to the tenant lookup, so a
                // network error on the first call can still end in a tenant match or a null, unless
                // the tenant lookup fails too.
                if (ownerContractsResult.isSuccess) {
                    // Matches on the nested property id and takes the first hit. Any further
                    // contracts for the same property are ignored.
                    val contractWithDetails = (ownerContractsResult.getOrNull() ?: emptyList())
                        .firstOrNull { it.property.id == propertyId }

                    if (contractWithDetails != null) {
                        // Chuyển đổi sang Contract model. A date that does not match yyyy-MM-dd
                        // throws ParseException, which the outer catch turns into a failure.
                        val contract = contractWithDetails.toContract()

                        // Leaves the withContext block at once, so the tenant lookup only runs
                        // when the owner list has no match.
                        return@withContext Result.success(contract)
                    }
                }

                // Nếu không tìm thấy, thử lấy từ hợp đồng của người thuê
                val tenantContractsResult = getTenantContracts()
                // The tenant list is searched only after the owner list gives no match. If both
                // contain the property, the owner's contract wins.
                if (tenantContractsResult.isSuccess) {
                    val contractWithDetails = (tenantContractsResult.getOrNull() ?: emptyList())
                        .firstOrNull { it.property.id == propertyId }

                    if (contractWithDetails != null) {
                        // Chuyển đổi sang Contract model
                        val contract = contractWithDetails.toContract()

                        return@withContext Result.success(contract)
                    }
                }

                // Both lookups failing is an error, not "no contract": getOrThrow rethrows the
                // tenant lookup's error to the catch below.
                if (ownerContractsResult.isFailure) tenantContractsResult.getOrThrow()

                // Không tìm thấy hợp đồng
                Result.success(null)
            } catch (e: Exception) {
                // Reached on a parse error in either branch, or when both list calls failed.
                Result.failure(e)
            }
        }
    }

    /**
     * Lấy danh sách người thuê trong một bất động sản
     * @param propertyId ID của bất động sản
     * @return Result chứa danh sách người thuê hoặc exception
     */
    suspend fun getPropertyTenants(propertyId: Int): Result<List<User>> {
        return withContext(Dispatchers.IO) {
            try {
                val response = contractApiService.getPropertyTenants(propertyId)

                if (response.isSuccessful) {
                    val body = response.body()
                    // The tenants response only supplies id, name, email and image. The other User
                    // fields are filled with null, false or empty strings, and the tenant role.
                    val tenants = (body?.tenants ?: emptyList()).map { it.toUser() }
                    Result.success(tenants)
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Tạo hợp đồng mới
     * @param startDate Ngày bắt đầu hợp đồng (có thể null)
     * @param endDate Ngày kết thúc hợp đồng (có thể null)
     * @param monthlyRent Giá thuê hàng tháng
     * @param propertyId ID của bất động sản
     * @param tenantEmails Danh sách email của người thuê (mảng rỗng nếu không có)
     * @return Result chứa thông tin hợp đồng đã tạo hoặc exception
     */
    suspend fun createContract(
        startDate: String? = null,
        endDate: String? = null,
        monthlyRent: Float,
        propertyId: Int,
        tenantEmails: List<String> = emptyList()
    ): Result<ContractWithDetails> {
        return withContext(Dispatchers.IO) {
            try {
                val request = CreateContractRequest(
                    startDate = startDate,
                    endDate = endDate,
                    monthlyRent = monthlyRent,
                    propertyId = propertyId,
                    tenantEmails = tenantEmails
                )

                val response = contractApiService.createContract(request)

                if (response.isSuccessful) {
                    // A 2xx reply with an empty body is reported as a failure, because the caller
                    // expects the created contract.
                    response.body()?.let { contract ->
                        Result.success(contract)
                    } ?: Result.failure(NullPointerException("Response body is null"))
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Mời người thuê vào hợp đồng
     * @param contractId ID của hợp đồng
     * @param tenantEmails Danh sách email của người thuê cần mời
     * @return Result chứa kết quả (success hoặc failure) hoặc exception
     */
    suspend fun inviteTenants(contractId: Int, tenantEmails: List<String>): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                val request = InviteTenantRequest(
                    contractId = contractId,
                    tenantEmails = tenantEmails
                )

                val response = contractApiService.inviteTenants(request)

                if (response.isSuccessful) {
                    val body = response.body()
                    // A missing body or success flag counts as false, still inside a successful
                    // Result. Callers must check the boolean as well as the Result.
                    val success = body?.success ?: false
                    Result.success(success)
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Cập nhật thông tin hợp đồng
     * @param contract Đối tượng Contract chứa thông tin cần cập nhật
     * @return Result chứa thông tin hợp đồng sau khi cập nhật hoặc exception
     */
    suspend fun updateContract(contract: Contract): Result<ContractWithDetails> {
        return withContext(Dispatchers.IO) {
            try {
                // Format ngày tháng theo yêu cầu của API
                val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

                // Both dates are formatted as yyyy-MM-dd, with a four-digit year and two-digit
                // month and day, the same pattern getPropertyContract parses. The create request
                // type is reused for the update, and no tenant emails are passed.
                val request = CreateContractRequest(
                    startDate = dateFormat.format(contract.startDate),
                    endDate = dateFormat.format(contract.endDate),
                    monthlyRent = contract.rentAmount,
                    propertyId = contract.propertyId,
                )

                val response = contractApiService.updateContract(contract.id, request)

                if (response.isSuccessful) {
                    response.body()?.let { updatedContract ->
                        Result.success(updatedContract)
                    } ?: Result.failure(NullPointerException("Response body null"))
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

}

/**
 * The contract as the screens show it. A missing start or end date becomes the current time; a
 * string that does not match yyyy-MM-dd throws ParseException.
 */
fun ContractWithDetails.toContract(): Contract {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return Contract(
        id = contract.id,
        startDate = contract.startDate?.let { dateFormat.parse(it) } ?: Date(),
        endDate = contract.endDate?.let { dateFormat.parse(it) } ?: Date(),
        rentAmount = contract.monthlyRent,
        propertyId = contract.propertyId
    )
}
